/*
 * Draws a bitmap rotated about its own centre, scaled so its shorter side matches
 * MediaUtils.albumArtSize and centred in the bounds, and turns it as an Animatable for a set time.
 * start records startTime and schedules a SpinnerTicker every 55 ms. Each tick adds 0.6 degrees
 * until duration has passed; then the ticker zeroes the angle and stops the drawable. setDuration
 * has to come before start, because with the default of 0 the first tick ends the spin.
 * setDrawable swaps the bitmap, optionally for a low-saturation copy.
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

public final class SpinnerDrawable extends Drawable implements Animatable {

	private boolean            running;
	/**
	 * At 0.6 degrees per 55 ms tick, that is about 11 degrees a second, so a full turn takes 600
	 * ticks, or 33 s.
	 */
	final float             angleStep = 0.6f;
	float                 angle = 0.6f; //angle stores the current rotation angle
	private int                     pivotX = 0;
	private int                     pivotY = 0;

	private Matrix                  matrix;
	private final Paint             paint;
	private Bitmap                  bitmap;
	/**
	 * Recomputed on every draw from the current bitmap.
	 */
	private float                   scale;

	public SpinnerDrawable(final Drawable drawable, boolean grayscale) {
		matrix             = new Matrix();
		paint              = new Paint();
		scale              = 1.0f;
		// Either branch casts to BitmapWrapperDrawable, so passing any other Drawable throws
		// ClassCastException.
		if (grayscale)bitmap = makeGrayscale(((BitmapWrapperDrawable)drawable).getBitmap());
		else          bitmap = ((BitmapWrapperDrawable)drawable).getBitmap();
	}   

	/**
	 * Draws the bitmap into a new ARGB_8888 copy at saturation 0.1, which leaves a trace of colour
	 * rather than pure grey. A missing or recycled bitmap yields null.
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

	final Runnable tick = new SpinnerTicker(this);
	long startTime = 0, duration = 0;

	public final void cancel() {
		// Redraws even when not running. Unlike stop, it leaves the angle as it is.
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
		if (grayscale)bitmap = makeGrayscale(((BitmapWrapperDrawable)drawable).getBitmap());
		else          bitmap = ((BitmapWrapperDrawable)drawable).getBitmap();
	}

	@Override
	public final void draw(final Canvas canvas) {
		if(bitmap!=null && !bitmap.isRecycled()) {
			final Rect bounds = getBounds();
			// Scaling by the shorter side makes it fill albumArtSize while the longer side
			// overflows. A 400x200 bitmap with albumArtSize 300 gets scale 1.5 and is drawn
			// 600x300.
			if (bitmap.getWidth()>bitmap.getHeight()) scale = ((float)MediaUtils.albumArtSize) / bitmap.getHeight();
			else                                      scale = ((float)MediaUtils.albumArtSize) / bitmap.getWidth();
			pivotX = bounds.width() / 2;
			pivotY = bounds.height() / 2;

			final int width  = bounds.width();
			final int height = bounds.height();
			final int bitmapWidth  = bitmap.getWidth();
			final int bitmapHeight = bitmap.getHeight();
			// preRotate applies first, so the bitmap turns about its own centre. The translate
			// then puts that centre at the origin, the scale works about the origin, and the last
			// translate moves it to the bounds' centre. A 200x100 bitmap at scale 3 in 400x400
			// bounds ends up centred at (200,200), spanning 600x300 before rotation.
			matrix.setTranslate(-bitmapWidth / 2, -bitmapHeight / 2);
			matrix.preRotate(angle, bitmapWidth / 2, bitmapHeight / 2);
			matrix.postScale(scale, scale);
			matrix.postTranslate(width / 2, height / 2);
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
			// The first tick comes 55 ms later, and invalidateSelf draws the starting frame now.
			scheduleSelf(tick, SystemClock.uptimeMillis() + 55);
			invalidateSelf();
		}
	}

	@Override
	public final void stop() {
		if (isRunning()) {
			unscheduleSelf(tick);
			running = false;
			// Resets the angle so the next start begins from 0.
			angle = 0.0f;

		}
	}
}
