/*
 * Draws a bitmap scaled to a height of MediaUtils.albumArtSize, centred horizontally in the bounds
 * and shifted sideways by offset, and scrolls it back and forth as an Animatable. start records
 * startTime and schedules a MarqueeTicker every 50 ms. The ticker moves offset by speed, reverses
 * at either edge, and stops everything once duration has passed. setDuration has to come before
 * start: with the default of 0, the first tick stops the scroll. setDrawable can swap the bitmap
 * while it runs.
 */
package lplayer.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import lplayer.app.pro.MediaUtils;

public final class MarqueeDrawable extends Drawable implements Animatable {
    private boolean running;
    /**
     * Pixels moved per tick. The ticker flips its sign at each edge, so the sign also holds the
     * direction.
     */
    float                          speed = 1.0f;

    private Matrix                 matrix;
    private final Paint            paint;
    Bitmap                         bitmap;

    /**
     * Recomputed on every draw and read by MarqueeTicker to find where to turn around.
     */
    float                          scale;

    /**
     * Horizontal shift in pixels from the centred position, applied after scaling.
     */
    float offset = 0.0f;
    
    public MarqueeDrawable(final Drawable drawable, boolean grayscale) {
    	matrix = new Matrix();
    	paint  = new Paint();
        scale = 1.0f;

        // Either branch casts to BitmapWrapperDrawable, so passing any other Drawable throws
        // ClassCastException.
        if(grayscale)bitmap = makeGrayscale(((BitmapWrapperDrawable)drawable).getBitmap());
        else         bitmap = ((BitmapWrapperDrawable)drawable).getBitmap();
    }   

    /**
     * Same as SpinnerDrawable: a saturation 0.1 copy, or null for a missing or recycled bitmap.
     */
    private static Bitmap makeGrayscale(Bitmap original) {
    	Bitmap bitmap = null;

    	if((original != null)&&(!original.isRecycled())) {
    		int width, height;
    		height = original.getHeight();
    		width  = original.getWidth();    
    		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    		Canvas c = new Canvas(bitmap);
    		Paint paint = new Paint();
    		ColorMatrix cm = new ColorMatrix();
    		cm.setSaturation(0.1f);
    		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
    		paint.setColorFilter(f);
    		c.drawBitmap(original, 0, 0, paint);
     	}
        return bitmap;
    }
    
    final Runnable tick = new MarqueeTicker(this);
    long startTime = 0, duration = 0;

    public final void cancel() {
        // Redraws even when not running. Unlike the ticker's own finish, it leaves offset where it
        // is.
        invalidateSelf();

        if (isRunning()) {
            unscheduleSelf(tick);
            running = false;
        }
    }

    public final void setDuration(final long duration_) {
        duration = duration_;
    }

    public final void setDrawable(Drawable drawable, boolean grayscale) {
        if(grayscale)bitmap = makeGrayscale(((BitmapWrapperDrawable)drawable).getBitmap());
        else         bitmap = ((BitmapWrapperDrawable)drawable).getBitmap();
    }

    @Override
    public final void draw(final Canvas canvas) {
    	if(bitmap!=null && !bitmap.isRecycled()) {
    		final Rect bounds = getBounds();
    		// If albumArtSize were 300 and the bitmap 150 high, scale would be 2.
    		scale = ((float)MediaUtils.albumArtSize) / bitmap.getHeight();
    		final int width  = bounds.width();
    		final int bitmapWidth  = bitmap.getWidth();
    		// The bitmap's centre is moved to x=0, scaled about the origin, then moved to the
    		// bounds' centre plus offset. For example, a 200-wide bitmap at scale 2 in 300-wide
    		// bounds with offset -10 spans x from -60 to 340.
    		matrix.setTranslate(-bitmapWidth / 2, 0);
    		matrix.postScale(scale, scale);
    		matrix.postTranslate(width / 2 + offset, 0);
    		canvas.drawBitmap(bitmap, matrix, paint);
    	}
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
            startTime = AnimationUtils.currentAnimationTimeMillis();
            // The first tick comes 50 ms later, and invalidateSelf draws the starting frame now.
            scheduleSelf(tick, SystemClock.uptimeMillis() + 50);
            invalidateSelf();
        }
    }

    @Override
    public final void stop() {
        if (isRunning()) {
            unscheduleSelf(tick);
            running = false;
        }
    }
}
