/*
 * Wraps a Bitmap as a Drawable that paints it unscaled at the canvas origin and reports the
 * bitmap's own size as both its intrinsic and minimum size. A boolean flag set at construction
 * travels with the bitmap and can be read back. MarqueeDrawable and SpinnerDrawable cast their
 * input drawables to this type to get the bitmap out.
 */
package lplayer.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class BitmapWrapperDrawable extends Drawable {

    private final Bitmap bitmap;
    /**
     * Fixed at construction and never read by the drawing code here.
     */
    private       boolean flagged;

    public BitmapWrapperDrawable(final Bitmap b) {
        super();
        bitmap = b;
        flagged = false;
    }

    public BitmapWrapperDrawable(final Bitmap b, boolean flag) {
        super();
        bitmap = b;
        flagged = flag;
    }
    
    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    @Override
    public final void draw(final Canvas canvas) {
        // Ignores getBounds() and uses no Paint, so the alpha and colour filter setters below have
        // nothing to act on.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public final int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public final int getMinimumHeight() {
        return bitmap.getHeight();
    }

    @Override
    public final int getMinimumWidth() {
        return bitmap.getWidth();
    }

    @Override
    public final int getOpacity() {
        // Reported as translucent whatever the bitmap's pixels are.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(final int alpha) {
    }

    @Override
    public final void setColorFilter(final ColorFilter cf) {
    }
}
