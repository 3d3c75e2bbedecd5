// Stand-in for the support library's ViewPager (with its title strip), under the shrunk names this
// code uses: a strip of page titles over the pages laid side by side, one page wide; pages change
// by a horizontal drag or fling, and by touching a title.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.q;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

public class ViewPager extends LinearLayout {
	private static final int IDLE = 0, DRAGGING = 1, SETTLING = 2;

	private final LinearLayout strip;
	private final Pages pages;
	private q adapter;
	private bb listener;
	private int current;
	private int state = IDLE;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		strip = new LinearLayout(context);
		pages = new Pages(context);
		addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** Sets the adapter: one title and one page per item, showing the first. */
	public void a(q pagerAdapter) {
		adapter = pagerAdapter;
		strip.removeAllViews();
		pages.removeAllViews();
		current = 0;
		pages.scrollTo(0, 0);
		int count = pagerAdapter.b();
		for (int i = 0; i < count; i++) {
			final int page = i;
			TextView title = new TextView(getContext());
			title.setText(pagerAdapter.b(i));
			title.setGravity(Gravity.CENTER);
			int pad = (int) (8 * getResources().getDisplayMetrics().density);
			title.setPadding(pad, pad, pad, pad);
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pages.settle(page);
				}
			});
			strip.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			FrameLayout frame = new FrameLayout(getContext());
			frame.setId(View.generateViewId());
			pages.addView(frame);
			pagerAdapter.instantiateItem(frame.getId(), i);
		}
		markTitle();
	}

	/** Sets the page listener. */
	public void a(bb pageListener) {
		listener = pageListener;
	}

	private int count() {
		return adapter == null ? 0 : pages.getChildCount();
	}

	private void markTitle() {
		for (int i = 0; i < strip.getChildCount(); i++) {
			View title = strip.getChildAt(i);
			title.setSelected(i == current);
			title.setAlpha(i == current ? 1f : 0.5f);
		}
	}

	private void setState(int newState) {
		if (state != newState) {
			state = newState;
			if (listener != null) {
				listener.b(newState);
			}
		}
	}

	private void select(int page) {
		if (page != current) {
			current = page;
			markTitle();
			if (listener != null) {
				listener.a(page);
			}
		}
	}

	/** The pages side by side, scrolled to show one. */
	private final class Pages extends ViewGroup implements Runnable {
		private final Scroller scroller;
		private final int touchSlop;
		private final int minFling;
		private VelocityTracker velocity;
		private float downX, downY, lastX;

		Pages(Context context) {
			super(context);
			scroller = new Scroller(context);
			ViewConfiguration config = ViewConfiguration.get(context);
			touchSlop = config.getScaledTouchSlop();
			minFling = config.getScaledMinimumFlingVelocity() * 4;
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			int width = MeasureSpec.getSize(widthSpec);
			int height = MeasureSpec.getSize(heightSpec);
			setMeasuredDimension(width, height);
			int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(childWidth, childHeight);
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
			}
			if (state == IDLE) {
				scrollTo(current * width, 0);
			}
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				if (velocity != null) {
					velocity.recycle();
				}
				velocity = VelocityTracker.obtain();
			}
			if (velocity != null) {
				velocity.addMovement(ev);
			}
			return super.dispatchTouchEvent(ev);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				if (state == SETTLING) {
					// caught while settling: hold it under the finger
					removeCallbacks(this);
					scroller.abortAnimation();
					setState(DRAGGING);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfHorizontal(ev);
				break;
			}
			return state == DRAGGING;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (count() == 0) {
				return false;
			}
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfHorizontal(ev);
				if (state == DRAGGING) {
					int max = (count() - 1) * getWidth();
					int x = Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX())));
					scrollTo(x, 0);
					lastX = ev.getX();
					scrolled();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == DRAGGING) {
					velocity.computeCurrentVelocity(1000);
					float vx = velocity.getXVelocity();
					int target;
					if (Math.abs(vx) > minFling && Math.abs(ev.getX() - downX) > touchSlop) {
						target = vx < 0 ? current + 1 : current - 1;
					} else {
						target = Math.round((float) getScrollX() / getWidth());
					}
					settle(Math.max(0, Math.min(count() - 1, target)));
				}
				break;
			}
			return true;
		}

		private void startDragIfHorizontal(MotionEvent ev) {
			float dx = Math.abs(ev.getX() - downX);
			if (state != DRAGGING && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				lastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
				setState(DRAGGING);
			}
		}

		/** Reports the scroll as the page at the left edge and how much of the next shows. */
		private void scrolled() {
			int width = getWidth();
			if (listener != null && width > 0) {
				int position = getScrollX() / width;
				int pixels = getScrollX() - position * width;
				listener.a(position, (float) pixels / width, pixels);
			}
		}

		/** Scrolls to the page, then goes idle. */
		void settle(int page) {
			if (page < 0 || page >= count()) {
				return;
			}
			removeCallbacks(this);
			int dx = page * getWidth() - getScrollX();
			if (dx != 0) {
				setState(SETTLING);
			}
			select(page);
			if (dx == 0) {
				scrolled();
				setState(IDLE);
				return;
			}
			scroller.startScroll(getScrollX(), 0, dx, 0, 250);
			postDelayed(this, 16);
		}

		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				scrolled();
				postDelayed(this, 16);
			} else {
				scrollTo(current * getWidth(), 0);
				scrolled();
				setState(IDLE);
			}
		}
	}
}
