/*
 * Keeps progress and max under the view's lock, clamps new values, and turns them into a drawable
 * level in refreshProgress. Calls made on the main thread refresh at once, while calls from other
 * threads post a ProgressUpdater to it. onDraw draws the current drawable shifted by the cached
 * padding, and the saved state keeps only progress.
 */
package lplayer.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import lplayer.app.pro.StyleableIds;

/**
 * A progress bar whose progress fills from the bottom up: the drawable's level follows the
 * progress, so a vertical clip drawable (gravity bottom) shows the filled part.
 */
public class VerticalProgressBar extends View {
	/**
	 * Cached copies of the padding, kept in step by updatePaddings in the constructor and in
	 * setPadding; onDraw reads only left and top.
	 */
	int paddingLeft;
	int paddingTop;
	int paddingRight;
	int paddingBottom;

	/**
	 * Pixel defaults, replaced in the constructor by styled attribute values when present.
	 */
	int minWidth = 24;
	int maxWidth = 48;
	int minHeight = 24;
	int maxHeight = 48;

	ViewParent viewParent;

	/**
	 * Reused by refreshes posted from other threads; null while one is pending.
	 */
	ProgressUpdater refreshProgressRunnable;

	private int progress;
	private int max = 100;
	/**
	 * The constructor sets both fields to the same drawable; currentDrawable is the one that is
	 * leveled and drawn.
	 */
	private Drawable progressDrawable;
	private Drawable currentDrawable;

	public VerticalProgressBar(Context context) {
		this(context, null);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updatePaddings();

		// indexes: maxWidth, maxHeight, max, progress, secondaryProgress, progressDrawable,
		// minWidth, minHeight
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.progressBarAttrs, defStyle, 0);
		// Index 5 is progressDrawable in the list above; setCallback lets the drawable ask this
		// view to redraw, and verifyDrawable accepts it.
		Drawable d = a.getDrawable(5);
		if (d != null) {
			d.setCallback(this);
			this.progressDrawable = d;
			this.currentDrawable = d;
		}
		this.maxWidth = a.getDimensionPixelSize(0, this.maxWidth);
		this.maxHeight = a.getDimensionPixelSize(1, this.maxHeight);
		this.minWidth = a.getDimensionPixelSize(6, this.minWidth);
		this.minHeight = a.getDimensionPixelSize(7, this.minHeight);
		// max is set before progress so that progress is clamped against the styled max: with max
		// 200 and progress 150 the result is 150, whereas in the other order it would first be
		// clamped to the default 100.
		setMax(a.getInt(2, this.max));
		setProgress(a.getInt(3, this.progress));
		a.recycle();
	}

	private void updatePaddings() {
		this.paddingLeft = getPaddingLeft();
		this.paddingTop = getPaddingTop();
		this.paddingRight = getPaddingRight();
		this.paddingBottom = getPaddingBottom();
	}

	/**
	 * Overridden so the cached paddings follow runtime changes; without it onDraw would keep the
	 * old offsets.
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		updatePaddings();
	}

	public Drawable getProgressDrawable() {
		return this.progressDrawable;
	}

	Drawable getCurrentDrawable() {
		return this.currentDrawable;
	}

	public synchronized int getMax() {
		return this.max;
	}

	public synchronized void setMax(int max) {
		// A negative max becomes 0, and refreshProgress then uses scale 0 rather than dividing by
		// zero.
		if (max < 0) {
			max = 0;
		}
		if (max != this.max) {
			this.max = max;
			// Lowering max drags progress down with it: progress 80 with a new max of 50 leaves
			// 50.
			if (this.progress > max) {
				this.progress = max;
			}
			scheduleRefresh(this.progress, max, false);
		}
	}

	public synchronized int getProgress() {
		return this.progress;
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	/**
	 * Clamps to 0..max; fromUser reaches onProgressRefresh.
	 */
	synchronized void setProgress(int progress, boolean fromUser) {
		// With max 100, -5 becomes 0 and 120 becomes 100; if the clamped value equals the current
		// one, no refresh is scheduled.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > this.max) {
			progress = this.max;
		}
		if (progress != this.progress) {
			this.progress = progress;
			scheduleRefresh(progress, this.max, fromUser);
		}
	}

	// off the UI thread the refresh is posted to it
	private void scheduleRefresh(int progress, int max, boolean fromUser) {
		// Comparing the caller's Looper with the main one decides whether the drawable may be
		// touched directly; a thread without a Looper gets null and takes the posting branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			refreshProgress(progress, max, fromUser);
		} else {
			// The cached updater is cleared before it is reused and posted, so it is not handed
			// out twice while queued; when none is cached, a new one is built.
			ProgressUpdater r = this.refreshProgressRunnable;
			if (r != null) {
				this.refreshProgressRunnable = null;
				r.update(progress, max, fromUser);
			} else {
				r = new ProgressUpdater(this, progress, max, fromUser);
			}
			post(r);
		}
	}

	synchronized void refreshProgress(int progress, int max, boolean fromUser) {
		// The level is progress over max scaled to the Drawable range 0..10000: progress 25 of max
		// 100 gives 0.25 and level 2500.
		float scale = max > 0 ? (float) progress / max : 0f;
		Drawable d = this.currentDrawable;
		if (d != null) {
			// For a LayerDrawable only the layer with id android.R.id.progress is leveled, so
			// background layers stay whole; any other drawable is leveled as a whole.
			Drawable layer = d instanceof LayerDrawable ? ((LayerDrawable) d).findDrawableByLayerId(android.R.id.progress) : null;
			(layer != null ? layer : d).setLevel((int) (scale * 10000));
		}
		invalidate();
		// onProgressRefresh is an empty hook that subclasses can override to react to the new
		// scale.
		onProgressRefresh(scale, fromUser);
	}

	void onProgressRefresh(float scale, boolean fromUser) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.viewParent = getParent();
	}

	/**
	 * Drawing and refreshProgress hold the same lock, so a level change never overlaps a draw.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable d = this.currentDrawable;
		if (d != null) {
			canvas.save();
			canvas.translate(this.paddingLeft, this.paddingTop);
			d.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Only a stateful progressDrawable receives the view's drawable state, such as pressed or
		// focused.
		if (this.progressDrawable != null && this.progressDrawable.isStateful()) {
			this.progressDrawable.setState(getDrawableState());
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Accepting progressDrawable lets its invalidateSelf calls, routed through the callback
		// set in the constructor, redraw this view.
		return who == this.progressDrawable || super.verifyDrawable(who);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Only progress is saved; max and the drawable come back from the layout attributes when
		// the view is recreated.
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.progress = this.progress;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// Restoring goes through setProgress, so the value is clamped to the current max and the
		// drawable level is refreshed.
		setProgress(saved.progress);
	}

	static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		int progress;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// The superclass data is read first and progress after it, matching the order in which
			// writeToParcel writes them.
			this.progress = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(this.progress);
		}
	}
}
