/*
 * Surface view that draws a bitmap centred in the view, rotated about its own centre by a growing
 * angle. drawFrame advances the angle by rotationStep times a multiplier, capped at maxRotation,
 * then draws onto the given canvas if spinning is set. surfaceCreated resets the angle, speed,
 * offsets and matrix, then starts or recreates the DrawThread built with this view and its holder.
 * surfaceDestroyed stops that thread, waits for it to end and drops it, so the next surface gets a
 * new thread.
 */
package lplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class LPView extends SurfaceView implements SurfaceHolder.Callback {
    private final float defaultScale = 0.5f;
    /**
     * Degrees added per drawFrame at multiplier 1.
     */
    final float rotationStep = 1.6f;
    /**
     * Rotation stops growing at 3600 degrees, which is ten full turns, and DrawThread then starts
     * the spin over.
     */
    private final float defaultMaxRotation = 3600;

    /**
     * Current angle in degrees about the bitmap's centre.
     */
    float rotation = this.rotationStep;

    float maxRotation = this.defaultMaxRotation;

    float scale;

    private Bitmap bitmap;

    /**
     * Rotation multiplier; it is reset to 0.5 on each surface creation.
     */
    float speed = 0.5f;

    /**
     * Volatile so a change made on one thread is seen by others; onDraw draws nothing while it is
     * false.
     */
    volatile boolean spinning = false;

    private Context context = null;

    /**
     * Set in surfaceCreated on one axis only; the other axis keeps its earlier value.
     */
    float letterboxX = 0;
    float letterboxY = 0;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    /**
     * Null after the surface is destroyed, so surfaceCreated builds a fresh one.
     */
    private DrawThread renderThread = null;
    /**
     * Top-left position that centres the bitmap in the view.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    public LPView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        final SurfaceHolder holder = getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registers this view for the surface lifecycle callbacks below.
        holder.addCallback(this);
        this.context = context;

        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);

        // Created unstarted; surfaceCreated starts it.
        this.renderThread = new DrawThread(this, holder);
    }

    /**
     * Rethrows any Throwable, checked ones included, without declaring it; the unchecked cast to
     * the erased T converts nothing.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        //noinspection unchecked
        throw (T) t;
    }

    /**
     * Example: rotation 0 with multiplier 0.5 becomes 0.8; growth stops at maxRotation.
     */
    final void advanceRotation(final float mult) {
        this.rotation += this.rotationStep * mult;

        if (this.rotation > this.maxRotation) {
            this.rotation = this.maxRotation;
        }

    }

    /**
     * Puts the bitmap back unturned and centred, for a spin that starts over.
     */
    final void resetBitmap() {
        // A new identity matrix drops any transform; offsets are recomputed only when a bitmap
        // exists.
        this.matrix = new Matrix();
        if (this.bitmap != null) {
            this.offsetX = (this.getWidth() - this.bitmap.getWidth()) / 2;
            this.offsetY = (this.getHeight() - this.bitmap.getHeight()) / 2;
        }
    }

    final void drawFrame(final float rotMult, Canvas c) {

        try {
            if (c != null) {
                // The angle advances before drawing, so each frame shows the new angle.
                this.advanceRotation(rotMult);
                onDraw(c);
            } else {
                // A null canvas becomes an exception that reaches the caller unchecked through
                // sneakyThrow.
                throw new Exception();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (this.spinning && (canvas != null)
                && (this.bitmap != null) && !this.bitmap.isRecycled()) {

            // Translating and then rotating about the bitmap's centre makes it spin in place at
            // the view's centre.
            canvas.translate(this.offsetX, this.offsetY);
            canvas.rotate(this.rotation,
                    this.bitmap.getWidth() / 2,
                    this.bitmap.getHeight() / 2
            );

            canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, int format, int width, int height) {
        Log.e(this.getClass().getCanonicalName(), "surfaceChanged");
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        Log.e(this.getClass().getCanonicalName(), "surfaceCreated");

        if (this.bitmap != null) {
            final int w = this.bitmap.getWidth();
            final int h = this.bitmap.getHeight();
            final int vw = this.getWidth();
            final int vh = this.getHeight();

            // Example: a 200x100 bitmap in a 100x100 view has 20000 > 10000, so scale = 1 and
            // letterboxX = 0.5 * (100 - 200) = -50.
            if (w * vh > vw * h) {
                this.scale = (float) vh / h;
                this.letterboxX = 0.5f * (vw - this.scale * w);
            } else {
                this.scale = (float) vw / w;
                this.letterboxY = 0.5f * (vh - this.scale * h);
            }
        }
        // Each new surface starts the spin from zero at half speed; advanceRotation then moves it
        // to 0.8.
        this.rotation = 0;
        this.speed = 0.5f;
        if (this.bitmap != null) {
            this.offsetX = (this.getWidth() - this.bitmap.getWidth()) / 2;
            this.offsetY = (this.getHeight() - this.bitmap.getHeight()) / 2;
        }
        this.matrix = new Matrix();
        this.advanceRotation(this.speed);

        synchronized (getHolder()) {
            if (this.renderThread != null) {
                this.renderThread.setRunning(true);
                if (!this.renderThread.isAlive())
                    this.renderThread.start();
            } else {
                // After surfaceDestroyed the field is null, so a new thread is made here.
                this.renderThread = new DrawThread(this, this.getHolder());
                this.renderThread.setRunning(true);
                this.renderThread.start();
            }
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {

        if (this.renderThread != null) {
            this.renderThread.setRunning(false);
            // join is retried until it returns without interruption, so the thread has ended
            // before the field is cleared.
            for (boolean retry = true; retry; ) {
                try {
                    this.renderThread.join();
                    retry = false;
                } catch (InterruptedException ignored) {
                }
            }
        }
        this.renderThread = null;
        Log.e(this.getClass().getCanonicalName(), "surfaceDestroyed");
    }

}
