/*
 * Vertical seek bar built on VerticalProgressBar, with progress growing upward. It positions a
 * thumb drawable from the progress scale on size changes and progress refreshes, and draws it over
 * the track. Touch y positions, measured from the bottom, and DPAD up/down presses become progress
 * marked as user changes. Subclasses hook onStartTracking, onStopTracking and onProgressRefresh to
 * react to drags and updates.
 */
package lplayer.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import lplayer.app.pro.StyleableIds;

public class AbsVerticalSeekBar extends VerticalProgressBar {
    /**
     * Progress change per DPAD press; setMax recomputes it so about twenty presses span the range.
     */
    private int keyStep; /* arrows */
    /**
     * Half the thumb's intrinsic height by default, or the style's offset; it lets the thumb
     * overhang the track ends.
     */
    private int thumbOffset;

    /**
     * Alpha factor for the progress drawable while disabled; 0.5 when the theme gives none.
     */
    private float disabledAlpha;

    private Drawable thumb;

    /**
     * Added to the progress from a touch inside the track, but not at the clamped ends.
     */
    float touchProgressOffset;

    /**
     * When false, onTouchEvent ignores every touch.
     */
    boolean touchEnabled;

    /**
     * Only defaults are set here; without styled attributes the thumb stays null and nothing extra
     * is drawn.
     */
    public AbsVerticalSeekBar(Context context) {
        super(context);
        this.keyStep = 1;
        this.touchEnabled = true;
    }

    public AbsVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.keyStep = 1;
        this.touchEnabled = true;
    }

    public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.keyStep = 1;
        this.touchEnabled = true;

        // Index 0 of seekBarAttrs is read as the thumb drawable and index 1 as the thumb offset.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.seekBarAttrs, defStyle, 0);
        Drawable d = a.getDrawable(0);
        if (d != null) {
            // The callback lets the drawable ask this view to redraw; verifyDrawable accepts it.
            d.setCallback(this);
            this.thumbOffset = d.getIntrinsicHeight() / 2;
        }
        this.thumb = d;
        super.invalidate();

        // An explicit offset in the style overrides half the thumb height.
        this.thumbOffset = a.getDimensionPixelOffset(1, this.thumbOffset);
        super.invalidate();
        a.recycle();

        a = context.obtainStyledAttributes(attrs, StyleableIds.disabledAlphaAttrs, 0, 0);
        this.disabledAlpha = a.getFloat(0, 0.5f);
        a.recycle();
    }

    /* Places the thumb vertically for the given progress scale; a left edge of
     * Integer.MIN_VALUE keeps the thumb's current horizontal bounds. */
    private void layoutThumb(int height, Drawable thumb, float scale, int left) {
        int y;
        int bottom;
        int intrinsicWidth;

        int drawableHeight = height - super.paddingTop - super.paddingBottom;
        intrinsicWidth = thumb.getIntrinsicWidth();
        bottom = thumb.getIntrinsicHeight();

        // The top edge moves down as scale falls. Example: a 200 px track after padding, a 40 px
        // thumb, offset 20 and scale 0.25 give top = (200 - 40 + 40) * 0.75 = 150.
        height = (int) ((drawableHeight - bottom + this.thumbOffset * 2) * (1.0f - scale));
        if (left == Integer.MIN_VALUE) {
            Rect bounds = thumb.getBounds();
            y = bounds.left;
            drawableHeight = bounds.right;
        } else {
            y = left;
            drawableHeight = y + intrinsicWidth;
        }

        thumb.setBounds(y, height, drawableHeight, height + bottom);
    }

    private void updateFromTouch(MotionEvent motionEvent) {
        float progress;
        int drawableHeight;
        int y;
        float touchOffset;
        int height = getHeight();

        drawableHeight = (height - super.paddingTop - super.paddingBottom);
        // y is measured up from the bottom edge because progress grows upward.
        y = height - (int) motionEvent.getY();

        // Touches in the bottom padding give 0 and touches in the top padding give full progress,
        // without touchProgressOffset.
        if (y < super.paddingBottom) {
            progress = 0.0f;
            touchOffset = 0.0f;
        } else if (y > height - super.paddingTop) {
            progress = 1.0f;
            touchOffset = 0.0f;
        } else {
            // Example: height 240, padding 20 each side, touch at y 70 gives y 170, so (170 - 20)
            // / 200 = 0.75, which is progress 75 when max is 100.
            progress = (float) (y - super.paddingBottom) / drawableHeight;
            touchOffset = touchProgressOffset;
        }

        // The true flag marks this as a user change, which listeners check before applying it.
        setProgress((int) (touchOffset + progress * super.getMax()), true);
    }

    void onStartTracking() {
    }

    @Override
    void onProgressRefresh(float scale, boolean fromUser) {
        Drawable thumb = this.thumb;
        if (thumb != null) {
            // Only the vertical position changes here; Integer.MIN_VALUE keeps the horizontal
            // bounds set in onSizeChanged.
            layoutThumb(getHeight(), thumb, scale, Integer.MIN_VALUE);
            invalidate();
        }
    }

    @Override
    public final synchronized void setMax(int i) {
        super.setMax(i);
        // The step is recomputed when it is zero or when more than 20 presses would cover the
        // range. Example: max 1000 with step 1 gives round(50.0) = 50. A smaller max keeps the
        // current step.
        if (this.keyStep == 0 || super.getMax() / this.keyStep > 20) {
            i = Math.round(super.getMax() / 20.0f);
            // At least 1, so a key press always moves the progress.
            if (i < 1) {
                i = 1;
            }
            if (i < 0) {
                i = -i;
            }
            this.keyStep = i;
        }
    }

    void onStopTracking() {
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable != null) {
            // A disabled bar draws at disabledAlpha; 0.5 gives alpha 127.
            progressDrawable.setAlpha((this.isEnabled() ? 255 : ((int) (255.0f * this.disabledAlpha))));
        }
        if (this.thumb != null && this.thumb.isStateful()) {
            // Keeps the thumb's pressed or focused look in step with the view's state.
            this.thumb.setState(this.getDrawableState());
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.thumb != null) {
            canvas.save();
            // With thumbOffset at half the thumb height, this shift puts the thumb's centre on the
            // track's top end at full progress and on its bottom end at zero.
            canvas.translate(super.paddingLeft, super.paddingTop - this.thumbOffset);
            this.thumb.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int progress = this.getProgress();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: {
                // Up adds keyStep while below max; at max the key goes on to the default handling.
                if (progress < super.getMax()) {
                    this.setProgress(progress + this.keyStep, true);
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // Down subtracts keyStep only while progress is above zero.
                if (progress <= 0) {
                    break;
                }
                this.setProgress(progress - this.keyStep, true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thumbWidth;
        int drawableHeight = 0;
        int drawableWidth = 0;

        Drawable drawable = getCurrentDrawable();
        Drawable thumb = this.thumb;
        if (thumb == null) {
            thumbWidth = 0;
        } else {
            thumbWidth = thumb.getIntrinsicWidth();
        }
        if (drawable != null) {
            // Width is the track's intrinsic width clamped to the min and max widths, then widened
            // to fit the thumb; height is clamped the same way.
            drawableWidth = Math.max(super.minWidth, Math.min(super.maxWidth, drawable.getIntrinsicWidth()));
            drawableWidth = Math.max(thumbWidth, drawableWidth);
            drawableHeight = Math.max(super.minHeight, Math.min(super.maxHeight, drawable.getIntrinsicHeight()));
        }
        drawableWidth += (super.paddingLeft + super.paddingRight);
        drawableHeight += super.paddingTop + super.paddingBottom;
        // resolveSize lets the parent's measure spec limit or override the wanted size.
        super.setMeasuredDimension(super.resolveSize(drawableWidth, widthMeasureSpec), super.resolveSize(drawableHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Drawable seekBarDrawable = getCurrentDrawable();
        int thumbWidth = (thumb == null) ? 0 : thumb.getIntrinsicWidth();
        int seekBarWidth = Math.min(super.maxWidth, w - super.paddingRight - super.paddingLeft);
        int totalProgress = getMax();
        // A max of zero gives scale 0 rather than dividing by zero.
        float progressScale = totalProgress > 0 ? (float) getProgress() / totalProgress : 0;

        /* If the thumb is wider than the seekbar, inset the seekbar
         * so that both stay centred.
         */
        if (thumbWidth > seekBarWidth) {
            // Example: a 30 px thumb over a 20 px track gives offset 5, so the thumb starts at -5
            // and the track is inset 5 on each side.
            int offset = (thumbWidth - seekBarWidth) / 2;
            if (thumb != null) {
                layoutThumb(h, thumb, progressScale, -offset);
            }
            if (seekBarDrawable != null) {
                seekBarDrawable.setBounds(offset, 0, w - super.paddingRight - super.paddingLeft - offset, h - super.paddingBottom - super.paddingTop);
            }

            /* Otherwise the seekbar fills the width and the thumb is
             * centred over it.
            */
        } else {

            if (seekBarDrawable != null) {
                seekBarDrawable.setBounds(0, 0, w - super.paddingRight - super.paddingLeft, h - super.paddingBottom - super.paddingTop);
            }

            // Example: a 40 px track and a 20 px thumb give offset 10, which centres the thumb.
            int offset = (seekBarWidth - thumbWidth) / 2;
            if (thumb != null) {
                layoutThumb(h, thumb, progressScale, offset);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to other views.
        if (!this.touchEnabled || !this.isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.setPressed(true);
                // The start hook runs before the first progress update from this touch.
                this.onStartTracking();
                updateFromTouch(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.updateFromTouch(event);
                if (this.viewParent != null) {
                    // Stops a scrolling parent from taking over the drag.
                    this.viewParent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // The release position is applied before tracking ends, so the stop hook sees the
                // final progress.
                this.updateFromTouch(event);
                // fall through
            case MotionEvent.ACTION_CANCEL: {
                this.onStopTracking();
                this.setPressed(false);
                this.invalidate();
                break;
            }
        }
        // Any other action is consumed as well once touches are enabled.
        return true;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the thumb's redraw requests invalidate this view.
        return who == this.thumb || super.verifyDrawable(who);
    }

}
