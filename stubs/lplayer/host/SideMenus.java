// Stand-in for the sliding menu library behind the player: the content slides aside to show a menu
// behind it on the left or the right. A swipe from the screen's edge or toggle() opens one; a touch
// on the uncovered strip of content, a swipe back or toggle() closes it.
package lplayer.host;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Unlike the library it imitates, every open and close jumps at once, with no animation. Touch
 * modes are also numbered differently: the library has margin 0, full screen 1 and none 2, while
 * here none is 0 and there is no full-screen mode.
 */
public class SideMenus extends ViewGroup {
	/** Modes: which menus exist. */
	public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
	/** Touch modes: how a swipe may open a menu. */
	public static final int TOUCH_NONE = 0, TOUCH_EDGE = 1;

	private final FrameLayout content;
	private View left;
	private View right;
	private int mode = LEFT;
	private int touchMode = TOUCH_EDGE;
	/**
	 * Sliding is off until enableSliding(), so swipes do nothing before that call; the library's
	 * sliding starts enabled.
	 */
	private boolean slidingEnabled;
	private int behindOffset;
	/** Left of the content: above 0 the left menu shows, below 0 the right one. */
	private int offset;

	private final int touchSlop;
	private final int edge;
	private int side;
	private boolean dragging;
	private float downX, downY;
	private int startOffset;

	public SideMenus(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edge = (int) (24 * context.getResources().getDisplayMetrics().density);
	}

	/** Puts the two menus behind the content. */
	public void setBehind(View leftMenu, View rightMenu) {
		left = leftMenu;
		right = rightMenu;
		addView(left, 0);
		addView(right, 1);
		showOffset(0);
	}

	public ViewGroup getContent() {
		return content;
	}

	/** Mode: LEFT, RIGHT or LEFT_RIGHT. */
	public void setMode(int menuMode) {
		mode = menuMode;
	}

	/** Touch mode: TOUCH_NONE or TOUCH_EDGE. */
	public void setTouchMode(int touch) {
		touchMode = touch;
	}

	/** How much of the content stays in view beside an open menu, from a dimen resource. */
	public void setBehindOffsetRes(int dimenId) {
		behindOffset = getResources().getDimensionPixelSize(dimenId);
		requestLayout();
	}

	/** Shows the content, closing any menu. */
	public void showContent() {
		showOffset(0);
	}

	/** Lets swipes open and close the menus. */
	public void enableSliding() {
		slidingEnabled = true;
	}

	/** Closes an open menu, else opens the left one (or the right when there is no left). */
	public void toggle() {
		if (offset != 0) {
			showOffset(0);
		} else {
			showOffset(mode == RIGHT ? -menuWidth() : menuWidth());
		}
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void showOffset(int newOffset) {
		offset = newOffset;
		if (left != null) {
			left.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
			right.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
		}
		content.offsetLeftAndRight(offset - content.getLeft());
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = MeasureSpec.getSize(widthSpec);
		int height = MeasureSpec.getSize(heightSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int menu = MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY);
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		if (left != null) {
			left.measure(menu, h);
			right.measure(menu, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int menu = menuWidth();
		if (offset != 0) {
			// an open menu keeps its full width
			offset = offset > 0 ? menu : -menu;
		}
		if (left != null) {
			left.layout(0, 0, menu, b - t);
			right.layout(width - menu, 0, width, b - t);
		}
		content.layout(offset, 0, offset + width, b - t);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean mine = side != 0;
		track(ev);
		return mine || side != 0;
	}

	/** Follows a swipe that may open or close a menu; true while it drags the content. */
	private boolean track(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = ev.getY();
			startOffset = offset;
			dragging = false;
			side = 0;
			if (!slidingEnabled || touchMode == TOUCH_NONE) {
				return false;
			}
			if (offset != 0) {
				// a touch on the uncovered content belongs to the menu: it closes it
				if (x >= content.getLeft() && x < content.getRight()) {
					side = offset > 0 ? 1 : -1;
					return true;
				}
			} else if (x < edge && mode != RIGHT) {
				side = 1;
			} else if (x >= getWidth() - edge && mode != LEFT) {
				side = -1;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (side == 0) {
				return false;
			}
			float dx = x - downX;
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
			}
			if (dragging) {
				int o = startOffset + (int) dx;
				showOffset(side > 0 ? Math.max(0, Math.min(menuWidth(), o)) : Math.min(0, Math.max(-menuWidth(), o)));
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (side != 0) {
				boolean far = dragging && Math.abs(offset - startOffset) > menuWidth() / 4;
				if (startOffset != 0) {
					// a tap or a long enough swipe back closes the menu
					showOffset(far || !dragging ? 0 : startOffset);
				} else {
					showOffset(far ? side * menuWidth() : 0);
				}
			}
			boolean was = dragging;
			side = 0;
			dragging = false;
			return was;
		}
		return false;
	}
}
