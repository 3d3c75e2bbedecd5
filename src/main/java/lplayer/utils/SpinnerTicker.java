/*
 * Advances a SpinnerDrawable's angle by angleStep every 55 ms and redraws it, until duration has
 * passed since startTime. At that point it zeroes the angle and calls the spinner's stop.
 */
package lplayer.utils;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

final class SpinnerTicker implements Runnable {

	final SpinnerDrawable spinner;

	SpinnerTicker(final SpinnerDrawable spinner_)
	{
		spinner = spinner_;
	}

	@Override
	public final void run() {
		final long curTime = AnimationUtils.currentAnimationTimeMillis();
		if ((curTime - spinner.startTime) >= spinner.duration) {
			spinner.angle = 0.0f;
			spinner.stop();
		} else {
			spinner.angle += spinner.angleStep;
			// Repeated float additions of 0.6 may not land exactly on 360, so >= catches the first
			// value at or past it.
			if (spinner.angle >= 360.0f)
				spinner.angle = 0.0f;
			spinner.scheduleSelf(spinner.tick, SystemClock.uptimeMillis() + 55);
			spinner.invalidateSelf();
		}
	}
}
