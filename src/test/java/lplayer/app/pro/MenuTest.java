/*
 * Drives Play's two side menus and the album pager with raw touch events sent to the activity, as
 * a finger would. Each test builds a fresh Play on the music folder with no bound service. Menus
 * open by swipes from the screen edges or by the toggle message. They close on a tap on the
 * uncovered player or a drag past the pager's first page. Time passes only through idle, which
 * steps the looper 16 ms at a time and draws every frame, so animations and layout settle before
 * the next assertion.
 */
package lplayer.app.pro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

import lplayer.host.MediaHost;

/** Play's two menus behind the player, and the album pager in the right one. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private Play play;
	private View menus;
	private View left;
	private View right;

	@Before
	public void setUp() {
		// AsyncTasks run inline, so list loads finish before the screen is read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// no service is served here: drop the one an earlier test class bound
		MediaUtils.service = null;
		MediaHost.install(RuntimeEnvironment.getApplication(), new File("music"));
		play = Robolectric.buildActivity(Play.class).setup().get();
		idle(1000);
		left = play.findViewById(R.id.menu_frame);
		right = play.findViewById(R.id.menu_frame_two);
		// The container of both menus gives the coordinates that edge swipes start from.
		menus = (View) left.getParent();
	}

	@Test
	public void menusOpenByToggleAndEdgeSwipe() {
		assertFalse(left.isShown());
		assertFalse(right.isShown());

		// message 204 toggles the menu: the left one opens with the current list
		Play.uiHandler.sendEmptyMessage(Play.TOGGLE_MENU);
		idle(100);
		assertTrue(left.isShown());
		assertTrue(play.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof CurrentListFragment);
		assertTrue(onScreen(left.findViewById(android.R.id.list)));
		Play.uiHandler.sendEmptyMessage(Play.TOGGLE_MENU);
		idle(100);
		assertFalse(left.isShown());

		// a swipe from the right edge opens the right menu with the albums
		openRight();
		assertTrue(right.isShown());
		assertFalse(left.isShown());
		ListView albums = (ListView) page(0).findViewById(android.R.id.list);
		assertTrue(onScreen(albums));
		assertTrue(albums.getAdapter().getCount() > 0);

		// a touch on the uncovered player closes it
		int[] at = location(menus);
		// Near the left edge, at mid height.
		tap(at[0] + 10, at[1] + menus.getHeight() / 2);
		assertFalse(right.isShown());

		// a swipe from the left edge opens the left menu
		swipe(at[0] + 1, at[1] + menus.getHeight() / 2, at[0] + menus.getWidth() * 0.9f);
		assertTrue(left.isShown());
		assertFalse(right.isShown());
	}

	@Test
	public void albumPagerSwipesAndTitlesSwitchPages() {
		openRight();
		assertTrue(onScreen(page(0)));
		assertFalse(onScreen(page(1)));

		// From 80% to 20% of the pager width, a leftward drag to the next page.
		swipePager(0.8f, 0.2f);
		assertTrue(onScreen(page(1)));
		assertFalse(onScreen(page(0)));

		// the title strip: touching the first title goes back to the albums
		View pager = right.findViewById(R.id.albumpager);
		// The pager's first child is the title strip, and its first child is the first page's
		// title.
		View firstTitle = ((ViewGroup) ((ViewGroup) pager).getChildAt(0)).getChildAt(0);
		Rect shown = new Rect();
		firstTitle.getGlobalVisibleRect(shown);
		// Taps the middle of the title's visible area.
		tap(shown.centerX(), shown.centerY());
		assertTrue(onScreen(page(0)));
		assertFalse(onScreen(page(1)));
		assertTrue(right.isShown());
	}

	@Test
	public void draggingPastFirstAlbumPageClosesMenu() {
		openRight();
		swipePager(0.8f, 0.2f);
		// back to the first page: the menu stays
		swipePager(0.2f, 0.8f);
		assertTrue(onScreen(page(0)));
		assertTrue(right.isShown());

		// dragging on past the first page closes it
		swipePager(0.2f, 0.8f);
		assertFalse(right.isShown());
		assertFalse(left.isShown());
	}

	private View page(int position) {
		// The pager fragment sits in the right menu frame, and its adapter's item is the page's
		// fragment.
		AlbumPagerFragment pagerFragment = (AlbumPagerFragment) play.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two);
		return pagerFragment.adapter.getItem(position).getView();
	}

	private void openRight() {
		int[] at = location(menus);
		// Starts 2 px inside the right edge and drags to 10% of the width.
		swipe(at[0] + menus.getWidth() - 2, at[1] + menus.getHeight() / 2, at[0] + menus.getWidth() * 0.1f);
	}

	private void swipePager(float from, float to) {
		View pager = right.findViewById(R.id.albumpager);
		int[] at = location(pager);
		swipe(at[0] + pager.getWidth() * from, at[1] + pager.getHeight() / 2, at[0] + pager.getWidth() * to);
	}

	private static boolean onScreen(View view) {
		// getGlobalVisibleRect is false when no part of the view is visible, which isShown alone
		// does not catch.
		return view.isShown() && view.getGlobalVisibleRect(new Rect());
	}

	private static int[] location(View view) {
		int[] at = new int[2];
		// Window coordinates, the same ones the touch events are sent to the activity with.
		view.getLocationInWindow(at);
		return at;
	}

	private void swipe(float x0, float y, float x1) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, x0, y);
		// Ten moves 15 ms apart spread the drag evenly; the up comes at 165 ms, and idle lets the
		// settling animation finish.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, t, t + i * 15, x0 + (x1 - x0) * i / 10, y);
		}
		touch(MotionEvent.ACTION_UP, t, t + 165, x1, y);
		idle(500);
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, x, y);
		touch(MotionEvent.ACTION_UP, t, t + 50, x, y);
		idle(500);
	}

	private void touch(int action, long down, long time, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		play.dispatchTouchEvent(event);
		// The event came from obtain's pool and is returned once dispatch is done.
		event.recycle();
	}

	/** Lets the time pass frame by frame, drawing the screen at each as a device does. */
	private void idle(int ms) {
		View screen = play.getWindow().getDecorView();
		// One screen-sized canvas is reused for every frame.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// Whole 16 ms frames: idle(100) runs seven frames, 112 ms, and idle(0) runs none.
		for (int t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(canvas);
		}
	}
}
