/*
 * Base for the activity tests. Before each test it resets AppPrefs' static preference holder and
 * MediaUtils.service, installs the music folder, has MediaHost serve PlayService for binds, and
 * reads the song ids ordered by _data so that index i matches the file order given in the class
 * comment. Subclasses call start or startPlaying and then drive and read the screen through click,
 * tap, idle, await, shown, image, res, list and rows.
 */
package lplayer.app.pro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import lplayer.host.MediaHost;

/**
 * The music folder in the media store, PlayService serving binds, and Play started on it.
 * Songs by file name: 0 Morning Light, 1 Night Train, 2 Quiet Street, 3 Signal Fire.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	Application app;
	PlayService service;
	ActivityController<Play> controller;
	Play play;
	long[] ids;

	@Before
	public void setUpStore() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// AppPrefs keeps the first test's preferences otherwise
		Field prefs = AppPrefs.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		// Setting the static field to null makes AppPrefs load preferences afresh for this test.
		prefs.set(null, null);
		// Also static, so it is cleared to keep an earlier test's service from carrying over.
		MediaUtils.service = null;
		MediaHost.install(app, new File("music"));
		service = MediaHost.serve(app, PlayService.class);
		// Sorted by _data, the file path, so ids[i] follows the file names; PlayServiceTest sorts
		// by _id instead.
		Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, null, null, "_data");
		ids = new long[c.getCount()];
		for (int i = 0; c.moveToNext(); i++)
			ids[i] = c.getLong(0);
		c.close();
	}

	Play start() {
		controller = Robolectric.buildActivity(Play.class).setup();
		play = controller.get();
		// the album pager is set up half a second after the start
		idle(600);
		return play;
	}

	/** Starts Play with song i of the folder playing. */
	Play startPlaying(int i) throws Exception {
		// MediaUtils.service must be set by the time start returns, or the open call below throws.
		start();
		MediaUtils.service.open(ids, i);
		// Lets the service's notices of the new song reach the screen before the test reads it.
		idle(0);
		return play;
	}

	static void idle(long ms) {
		// Advances the virtual clock; timed screen work such as hiding controls happens only
		// through this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets background tasks run, without moving the clock, until the condition holds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 300 rounds of a 10 ms real sleep, about three seconds, each followed by running
		// the main-looper tasks already due; the final assert fails if the condition never held.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	String column(long id, String column) {
		// Reads one media-store column of a song as text; the id is assumed to exist.
		Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { column }, "_id=?",
				new String[] { String.valueOf(id) }, null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	/** The text shown in the portrait title switcher. */
	String shown(int id) {
		ViewSwitcher switcher = play.findViewById(R.id.vs_title);
		// Only the switcher's current child holds the shown texts, because the other child is used
		// for the next change.
		return ((TextView) switcher.getCurrentView().findViewById(id)).getText().toString();
	}

	static int res(Drawable drawable) {
		// Gives 0 when there is no drawable.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	static int image(View view) {
		// The view must be an ImageView, or the cast throws.
		return res(((android.widget.ImageView) view).getDrawable());
	}

	void click(int id) {
		// Runs the click's follow-up tasks that are due now without moving the clock.
		play.findViewById(id).performClick();
		idle(0);
	}

	/** Taps the row at the adapter position of a list, and lets the lists follow the song. */
	static void tap(ListView list, int position) {
		// The row passed as the clicked view is a new one built from the adapter and not one on
		// screen; the 1.2 s idle lets the lists scroll and update.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle(1200);
	}

	/** The list under root whose adapter is of the given type. */
	static ListView list(View root, Class<?> adapterType) {
		// Searches depth-first and unwraps a HeaderViewListAdapter so that lists with header rows
		// still match.
		if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
			ListView list = (ListView) root;
			Object adapter = list.getAdapter();
			if (adapter instanceof android.widget.HeaderViewListAdapter)
				adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
			if (adapterType.isInstance(adapter))
				return list;
		}
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView found = list(((ViewGroup) root).getChildAt(i), adapterType);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Row texts of a list (title view of each row). */
	static String rows(ListView list, int titleId) {
		StringBuilder text = new StringBuilder();
		// Skips the header rows and ends every title with ';', so two rows give "A;B;".
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			text.append(((TextView) row.findViewById(titleId)).getText()).append(';');
		}
		return text.toString();
	}
}
