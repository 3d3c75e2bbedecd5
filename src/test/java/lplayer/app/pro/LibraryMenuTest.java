/*
 * Exercises the player's library screens: the left menu's categories, the album, artist and genre
 * pages in the right pager, and the SongList picker. Each test uses the shared four-song fixture,
 * where ids[0..3] are Morning Light, Night Train, Quiet Street and Signal Fire. It taps rows and
 * checks which queue and song PlayService ends up with. Row 0 of the left list is the now-playing
 * header, so song rows start at 1. assertEveryCursorClosed runs last in the list tests, so any
 * store cursor left open is caught.
 */
package lplayer.app.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import lplayer.utils.BitmapWrapperDrawable;

/**
 * The library: the left menu's categories, the album pager on the right, and the song list.
 */
public class LibraryMenuTest extends ScreenTest {

	/**
	 * The song list inside the left menu, found by the type of its adapter.
	 */
	private ListView leftList() {
		return list(play.findViewById(R.id.menu_frame), SongAdapter.class);
	}

	/**
	 * Category icons sit in the left menu; idling lets the list reload before it is read.
	 */
	private void category(int id) {
		play.findViewById(R.id.menu_frame).findViewById(id).performClick();
		idle(0);
	}

	@Test
	public void leftMenuListsEachCategoryAndATapPlays() throws Exception {
		// Quiet Street is liked before playback, so the favourites category has one row.
		FavoriteStore.getInstance(app).updateFavorite(song(ids[2]), true);
		startPlaying(3);
		idle(1200);
		ListView list = leftList();

		category(R.id.iv_cat_nowplaying);
		assertEquals("Morning Light;Night Train;Quiet Street;Signal Fire;", rows(list, R.id.tv_cur_list_title));
		// Row 4 is Signal Fire, ids[3].
		tap(list, 4);
		assertEquals(ids[3], service.getSongId());
		// the playing row is highlighted once the list has followed the song (its id is not its album's)
		idle(1000);
		// The song id differs from its album id, so a highlight that matched on album ids would
		// fail here.
		assertNotEquals(ids[3], Long.parseLong(column(ids[3], "album_id")));
		assertEquals(R.drawable.now_row_r, res(list.getAdapter().getView(4, null, list).getBackground()));
		assertEquals(R.drawable.x_cur_track_bg, res(list.getAdapter().getView(3, null, list).getBackground()));
		// a row's remove control takes it off the list
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_remove).performClick();
		assertEquals("Night Train;Quiet Street;Signal Fire;", rows(list, R.id.tv_cur_list_title));
		// and out of the queue, while the playing song plays on
		assertArrayEquals(new long[] { ids[1], ids[2], ids[3] }, service.getQueue());
		assertEquals(ids[3], service.getSongId());

		// All songs reads the store, so the removed song shows again.
		category(R.id.iv_cat_all);
		assertEquals("Morning Light;Night Train;Quiet Street;Signal Fire;", rows(list, R.id.tv_cur_list_title));
		tap(list, 3);
		assertEquals(ids[2], service.getSongId());

		// folders, a folder's songs under the way back, and back again
		category(R.id.iv_cat_folder);
		assertEquals("/music;", rows(list, R.id.tv_cur_list_title));
		tap(list, 1);
		// The back row ". ." comes first, then the files in the folder's own order rather than by
		// title.
		assertEquals(". .;morning_light.mp3;quiet_street.mp3;night_train.mp3;signal_fire.mp3;", rows(list, R.id.tv_cur_list_title));
		tap(list, 1);
		assertEquals("/music;", rows(list, R.id.tv_cur_list_title));
		tap(list, 1);
		// Tapping row 4, night_train.mp3, queues the folder's songs in that order and plays
		// ids[1].
		tap(list, 4);
		assertEquals(ids[1], service.getSongId());
		assertArrayEquals(new long[] { ids[0], ids[2], ids[1], ids[3] }, service.getQueue());
		// the now-playing list holds every song, sorted by title, and a tap plays the tapped one
		category(R.id.iv_cat_nowplaying);
		tap(list, 3);
		assertEquals(ids[2], service.getSongId());

		category(R.id.iv_cat_favorites);
		assertEquals("Quiet Street;", rows(list, R.id.tv_cur_list_title));
		// Playing from favourites queues only the favourites, and category 4 is remembered as the
		// last view.
		tap(list, 1);
		assertArrayEquals(new long[] { ids[2] }, service.getQueue());
		assertEquals(4, AppPrefs.getViewCategory(app));
		// unliking the playing song reloads the favourites
		click(R.id.like_btn);
		idle(200);
		// An empty string means no rows remain.
		assertEquals("", rows(list, R.id.tv_cur_list_title));

		category(R.id.iv_cat_playlists);
		assertEquals("Evening;", rows(list, R.id.tv_cur_list_title));
		assertEveryCursorClosed();
	}

	/** No cursor that the app's lists read from the media store is left open. */
	static void assertEveryCursorClosed() {
		// ShadowCloseGuard records an error for each resource dropped without close. Each trace is
		// printed to a string so it can be searched and used as the failure message. Only traces
		// naming both CursorWindow and the app's package fail, so leaks from elsewhere are
		// ignored.
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			java.io.StringWriter trace = new java.io.StringWriter();
			open.printStackTrace(new java.io.PrintWriter(trace));
			assertFalse(trace.toString(), trace.toString().contains("CursorWindow") && trace.toString().contains("lplayer.app.pro"));
		}
	}

	@Test
	public void theHeaderFollowsTheSongWhenScrolledOffTheList() throws Exception {
		start();
		// Twelve entries cycling through ids[0..3] make the list long enough to scroll.
		long[] queue = new long[12];
		for (int i = 0; i < queue.length; i++)
			queue[i] = ids[i % 4];
		MediaUtils.service.open(queue, 0);
		idle(1200);
		ListView list = leftList();
		category(R.id.iv_cat_nowplaying);
		// The header view is taken before scrolling and is expected to keep updating while row 0
		// is off screen.
		View header = list.getAdapter().getView(0, null, list);
		list.setSelection(8);
		idle(0);
		assertTrue(list.getFirstVisiblePosition() > 0);
		// Skips from ids[0] to the next entry, ids[1], Night Train.
		click(R.id.ff_btn);
		idle(1200);
		assertEquals("Night Train", ((android.widget.TextView) header.findViewById(R.id.tv_list_title)).getText().toString());
		assertEquals("The Stations", ((android.widget.TextView) header.findViewById(R.id.tv_list_artist)).getText().toString());
	}

	/**
	 * The favourite calls in these tests pass with only songId set.
	 */
	private static music song(long id) {
		music m = new music();
		m.songId = id;
		return m;
	}

	@Test
	public void pagerPagesListAlbumsArtistsAndGenresAndATapPlaysThem() throws Exception {
		// Embedded art is on and the genre tab is shown, so the pager has a genres page at index
		// 2.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("useEmbededAlbumArt", true).putBoolean("hideGenreTab", false).commit();
		startPlaying(0);
		View pager = play.findViewById(R.id.menu_frame_two);
		idle(600);
		// The pages load asynchronously, so this waits until albums and artists each hold both
		// entries.
		await(() -> list(pager, MusicListAdapter.class) != null && list(pager, MusicListAdapter.class).getAdapter().getCount() == 2
				&& list(pager, ArtistAdapter.class).getAdapter().getCount() == 2);
		ListView albums = list(pager, MusicListAdapter.class);
		ListView artists = list(pager, ArtistAdapter.class);
		assertEquals("Blue Hours;Iron Roads;", rows(albums, R.id.tv_list_title));
		assertEquals("Nora Vale;The Stations;", rows(artists, R.id.tv_list_title));

		// Iron Roads holds ids[1] and ids[3], queued in that order.
		tap(albums, 1);
		assertArrayEquals(new long[] { ids[1], ids[3] }, service.getQueue());
		assertEquals(ids[1], service.getSongId());
		// the playing album is marked
		idle(1200);
		assertEquals(View.VISIBLE, albums.getAdapter().getView(1, null, albums).findViewById(R.id.iv_albumlist_now).getVisibility());
		assertNotEquals(View.VISIBLE, albums.getAdapter().getView(0, null, albums).findViewById(R.id.iv_albumlist_now).getVisibility());

		// Nora Vale's songs are ids[0] and ids[2].
		tap(artists, 0);
		assertArrayEquals(new long[] { ids[0], ids[2] }, service.getQueue());
		// the genres page is made when the pager comes near it
		((ViewPager) pager.findViewById(R.id.albumpager)).setCurrentItem(2, false);
		await(() -> list(pager, ListItemAdapter.class) != null && list(pager, ListItemAdapter.class).getAdapter().getCount() == 2);
		ListView genres = list(pager, ListItemAdapter.class);
		assertEquals("Jazz;Rock;", rows(genres, R.id.tv_list_title));
		// Rock holds the same songs as Iron Roads, and Jazz holds the other two.
		tap(genres, 1);
		assertArrayEquals(new long[] { ids[1], ids[3] }, service.getQueue());
		tap(genres, 0);
		assertArrayEquals(new long[] { ids[0], ids[2] }, service.getQueue());
		assertEveryCursorClosed();
	}

	@Test
	public void songListGroupsAllSongsAndPlaysThePickOrSaysThereAreNoFavourites() throws Exception {
		startPlaying(0);
		click(R.id.extra_btn);
		// The extra button starts SongList for a result, with PLAY_MUSIC as the request code.
		ShadowActivity.IntentForResult request = shadowOf(play).getNextStartedActivityForResult();
		assertEquals(SongList.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(Play.PLAY_MUSIC, request.requestCode);

		SongList songs = Robolectric.buildActivity(SongList.class, request.intent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) songs.findViewById(android.R.id.content)).getChildAt(0);
		// The root's first child is the favourites entry; with no favourites it shows a toast, and
		// the screen stays open.
		root.getChildAt(0).performClick();
		assertEquals(songs.getString(R.string.ts_no_favorite), ShadowToast.getTextOfLatestToast());
		assertFalse(songs.isFinishing());

		idle(600);
		ExpandableListView view = songs.findViewById(R.id.songlist);
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		// All four songs fall under one group.
		assertEquals(1, adapter.getGroupCount());
		assertEquals(4, adapter.getChildrenCount(0));
		// Flat position 3 is the third child after the group row at 0; the tap sets RESULT_OK and
		// finishes the screen.
		view.performItemClick(adapter.getChildView(0, 2, false, null, view), 3, 2);
		assertTrue(songs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());

		// Handing SongList's result back to the player makes it play the pick.
		shadowOf(play).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(songs).getResultIntent());
		idle(0);
		// album by album, in track order
		assertArrayEquals(new long[] { ids[0], ids[2], ids[1], ids[3] }, service.getQueue());
		assertEquals(ids[1], service.getSongId());
		assertEquals("Night Train", shown(R.id.tv_title));
		// Choosing from the full list leaves favourites mode off.
		assertFalse(AppPrefs.isPlayFavorite(app));
	}

	@Test
	public void durationsAreMinutesAndSecondsOrHoursFromOneHour() throws Exception {
		assertEquals("00:00", MediaUtils.formatDuration(app, 0));
		assertEquals("00:59", MediaUtils.formatDuration(app, 59));
		assertEquals("59:59", MediaUtils.formatDuration(app, 3599));
		// From 3600 seconds the format gains hours: 36061 is 10 h, 1 min, 1 s.
		assertEquals("01:00:00", MediaUtils.formatDuration(app, 3600));
		assertEquals("10:01:01", MediaUtils.formatDuration(app, 36061));

		// the player's display shows all eight places from one hour on
		start();
		ViewGroup total = play.findViewById(R.id.ll_total_text);
		// 3725 s is 1 h 2 min 5 s, shown as 01:02:05 with one image per place.
		play.updateTimeDisplay(total, 3725);
		// Places 2 and 5 are the colons; every other child shows the drawable num_ followed by its
		// digit.
		for (int i = 0; i < 8; i++)
			if (i != 2 && i != 5)
				assertEquals(app.getResources().getIdentifier("num_" + "01:02:05".charAt(i), "drawable", app.getPackageName()),
						image(total.getChildAt(i)));
	}

	@Test
	public void favouritesKeepTheOrderTheyWereLikedAndNoneIsNull() {
		FavoriteStore store = FavoriteStore.getInstance(app);
		// An empty store returns null, not an empty array.
		assertNull(store.getFavoriteIds());
		for (long id : new long[] { 7, 3, 5 })
			assertTrue(store.updateFavorite(song(id), true));
		assertTrue(store.updateFavorite(song(3), false));
		// Liking 7 again moves it after 5, so the order follows the latest like: [5, 7].
		assertTrue(store.updateFavorite(song(7), true));
		assertArrayEquals(new long[] { 5, 7 }, FavoriteStore.getInstance(app).getFavoriteIds());
		assertFalse(store.isFavorite(3));
		store.updateFavorite(song(5), false);
		store.updateFavorite(song(7), false);
		// Removing the last favourites brings the result back to null.
		assertNull(store.getFavoriteIds());
	}

	@Test
	public void albumArtComesFromTheStoreOrTheDefault() throws Exception {
		long withArt = Long.parseLong(column(ids[0], "album_id"));
		long without = Long.parseLong(column(ids[1], "album_id"));
		// An album with art gives an unflagged drawable sized to the requested 120.
		BitmapWrapperDrawable art = MediaUtils.getAlbumArtDrawable(app, withArt, 120);
		assertFalse(art.isFlagged());
		assertEquals(120, art.getIntrinsicWidth());
		// An album without art gives null; only getDefaultArt returns the flagged fallback.
		assertNull(MediaUtils.getAlbumArtDrawable(app, without, 120));
		assertTrue(((BitmapWrapperDrawable) MediaUtils.getDefaultArt(app, 120)).isFlagged());
	}
}
