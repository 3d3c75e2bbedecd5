/*
 * Advances a MarqueeDrawable's scroll by one step every 50 ms and redraws it. Once the drawable's
 * duration has passed since startTime, it zeroes offset and stops the drawable.
 */
package lplayer.utils;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;

final class MarqueeTicker implements Runnable {

    final MarqueeDrawable owner;

    MarqueeTicker(final MarqueeDrawable mq)
    {
        owner = mq;
    }

    @Override
    public final void run() {
        final long curTime = AnimationUtils.currentAnimationTimeMillis();
        if ((curTime - owner.startTime) >= owner.duration) {
            owner.offset = 0.0f;
            owner.stop();
        } else {
        	// A null bitmap ends the ticking, since nothing is rescheduled.
        	if(owner.bitmap!=null) {
        		final Rect bounds = owner.getBounds();
        		owner.offset -= owner.speed;
        		// The turn point is half the overflow. A 200-wide bitmap at scale 2 in 300-wide
        		// bounds gives (400-300)/2 = 50, so offset swings between -50 and 50. If the
        		// scaled bitmap is narrower than the bounds, the limit is negative and the
        		// direction flips on every tick.
        		if(Math.abs(owner.offset)>=(owner.bitmap.getWidth()*owner.scale - bounds.width())/2.0f) owner.speed*=-1.0f;
        		owner.scheduleSelf(owner.tick, SystemClock.uptimeMillis() + 50);
        		owner.invalidateSelf();
        	}
        }
    }
}
