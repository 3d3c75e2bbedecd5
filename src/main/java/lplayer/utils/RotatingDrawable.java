/*
 * Spins a bitmap about its own centre with no time limit. start schedules a RotateTicker that adds
 * 9 degrees every 40 ms, and draw applies the current angle. stop unschedules the ticker and
 * resets the angle to 0. The bitmap is neither scaled nor centred in the bounds: it turns in
 * place, with its top-left corner at the canvas origin before rotation.
 */
package lplayer.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public final class RotatingDrawable extends Drawable implements Animatable {

    private boolean running;
    final float             angleStep = 9.0f;
    float                 angle = 9.0f; //angle stores the current rotation angle
    private Matrix                  matrix;
    private final Paint             paint;
    /**
     * -1 in both pivots means not yet computed. The first draw fills them from the bitmap size,
     * and they stay fixed afterwards.
     */
    float                 pivotX = -1.0f;
    float                 pivotY = -1.0f;
    private Bitmap                  bitmap;

    public RotatingDrawable(final Drawable drawable) {
        matrix       = new Matrix();
        paint        = new Paint();
        // Needs a BitmapDrawable, unlike the marquee and spinner, which expect
        // BitmapWrapperDrawable.
        bitmap       = ((BitmapDrawable)drawable).getBitmap();
        // Smooths the edges of the rotated bitmap.
        paint.setAntiAlias(true);
    }   

    final Runnable tick = new RotateTicker(this);

    @Override
    public final void draw(final Canvas canvas) {

        if (pivotX == -1.0f && pivotY == -1.0f)
        {
                // Integer division, so a 101-pixel-wide bitmap pivots at 50.
                pivotX = bitmap.getWidth()  / 2;
                pivotY = bitmap.getHeight() / 2;
        }

        matrix.setRotate(angle, pivotX, pivotY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public final boolean isRunning() {
        return running;
    }

    @Override
    public final void setAlpha(final int alpha) {
    }

    @Override
    public final void setColorFilter(final ColorFilter cf) {
    }

    @Override
    public final void start() {
        if (!isRunning()) {
            running = true;
            scheduleSelf(tick, SystemClock.uptimeMillis() + 40);
            invalidateSelf();
        }
    }

    @Override
    public final void stop() {
        if (isRunning()) {
            unscheduleSelf(tick);
            running = false;
            // The next start begins from 0, and its first tick shows 9 degrees.
            angle = 0.0f;
        }
    }
}
