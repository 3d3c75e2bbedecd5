/*
 * Turns a RotatingDrawable by angleStep every 40 ms and redraws it. It reschedules itself each
 * time until the drawable's stop unschedules it.
 */
package lplayer.utils;

import android.os.SystemClock;

final class RotateTicker implements Runnable {

    final RotatingDrawable owner;

    RotateTicker(final RotatingDrawable rd)
    {
        owner = rd;
    }

    @Override
    public final void run() {
        owner.angle += owner.angleStep;
        // With a 9 degree step the angle goes 351, then 360, which wraps to 0.
        if (owner.angle >= 360.0f)
                owner.angle = 0.0f;
        owner.scheduleSelf(owner.tick, SystemClock.uptimeMillis() + 40);
        owner.invalidateSelf();
    }
}
