/*
 * Drives the playback service in Robolectric through the binder interface it returns from onBind,
 * and through the other ways the app reaches it: command broadcasts, widget service intents,
 * media-button broadcasts, call state and audio focus. setUp installs the music folder, reads the
 * song ids in _id order and creates a fresh service for each test. Each test opens a queue and
 * then advances the main looper's virtual clock with idle, so songs play, end and let delayed work
 * run without real waiting. start can run again after controller.destroy, which checks what a new
 * service instance restores.
 */
package lplayer.app.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.time.Duration;

import lplayer.app.widgets.pro.AppWidget41;
import lplayer.host.MediaHost;

/**
 * The playback service as the app reaches it: through the binder it hands out, the command
 * broadcasts, the widgets' service intents, the media keys and the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {
	private Application app;
	/**
	 * Kept so a test can destroy this service instance or hand start intents to it through
	 * startCommand.
	 */
	private ServiceController<PlayService> controller;
	private PlayService service;
	private IBinder binder;
	/**
	 * The same object as binder in process, as proxyTransactionsReachTheService asserts, so calls
	 * on it run directly in the service.
	 */
	private IPlayService player;
	/**
	 * Media-store ids in _id order, which is also the queue every test opens.
	 */
	private long[] ids;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The media-store query below reads the folder's songs, so installing must come first.
		MediaHost.install(app, new File("music"));
		Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_id" }, null, null, "_id");
		ids = new long[c.getCount()];
		for (int i = 0; c.moveToNext(); i++)
			ids[i] = c.getLong(0);
		c.close();
		// Several tests use ids[0] to ids[2] directly, so with fewer songs they would fail with an
		// index error rather than this message.
		assertTrue("the music folder has at least three songs", ids.length >= 3);
		start();
	}

	private void start() {
		// create runs onCreate only; no start command is sent, so the service runs only as a bound
		// service until a test calls startCommand.
		controller = Robolectric.buildService(PlayService.class).create();
		service = controller.get();
		binder = service.onBind(new Intent());
		player = PlayServiceStub.asInterface(binder);
	}

	/**
	 * Runs main-looper tasks due within ms of virtual time and moves the clock forward; idle(0)
	 * runs only what is already due.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void playToEnd() throws RemoteException {
		// Moves the clock just past the song's end: with a duration of 5000 and a position of
		// 1200, it idles 3900 ms, and the extra 100 ms lets the completion handling run.
		idle(player.getDuration() - player.getPosition() + 100);
	}

	private String title(long id) {
		Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "title" }, "_id=?", new String[] { String.valueOf(id) }, null);
		// moveToFirst's result is not checked, so an id missing from the store fails on getString.
		c.moveToFirst();
		String title = c.getString(0);
		c.close();
		return title;
	}

	@Test
	public void openedListPlaysAndGoesOnAtTheEndOfEachSong() throws Exception {
		// as ItemClickListener does: open the list at the tapped song, then clearQueue
		player.open(ids, 0);
		player.clearQueue();

		// clearQueue leaves the opened songs in place, so the queue still equals ids in order.
		assertArrayEquals(ids, player.getQueue());
		assertTrue(player.isPlaying());
		assertEquals(ids[0], player.getSongId());
		assertEquals(title(ids[0]), player.getTrackName());
		assertTrue(player.getDuration() > 0);

		// Once the first song ends, the service moves on to ids[1] by itself and keeps playing.
		playToEnd();
		assertEquals(ids[1], player.getSongId());
		assertTrue(player.isPlaying());
		// The recorded broadcasts include everything sent since setUp, so this only checks that
		// metachanged went out at least once.
		boolean told = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			told |= "lplayer.app.state.metachanged".equals(sent.getAction());
		assertTrue(told);
	}

	@Test
	public void repeatModeDecidesWhatFollowsTheLastSong() throws Exception {
		int last = ids.length - 1;
		// Starts on the last song so that each repeat mode is tested at the end of the list.
		player.open(ids, last);

		// off: the list ends; the user's next and previous still wrap around
		player.setRepeatMode(0);
		playToEnd();
		assertFalse(player.isPlaying());
		assertEquals(ids[last], player.getSongId());
		player.next();
		assertEquals(ids[0], player.getSongId());
		player.previous();
		assertEquals(ids[last], player.getSongId());

		// one: the song starts again, while next still moves on
		player.setRepeatMode(1);
		playToEnd();
		assertTrue(player.isPlaying());
		assertEquals(ids[last], player.getSongId());
		// Repeat one restarts the finished song, so the position is back near zero rather than at
		// the end.
		assertTrue(player.getPosition() < 1000);
		player.next();
		assertEquals(ids[0], player.getSongId());

		// all: the end leads back to the first song
		player.setQueuePosition(last);
		// The queue position was just moved back to the last song, because the next call above had
		// moved it to ids[0].
		player.setRepeatMode(2);
		playToEnd();
		assertTrue(player.isPlaying());
		assertEquals(ids[0], player.getSongId());
	}

	@Test
	public void shuffleNeverRepeatsThePlayingSongAndPreviousGoesBack() throws Exception {
		player.open(ids, 0);
		player.setShuffleMode(1);
		long before = player.getSongId();
		// Thirty next calls in shuffle mode, each of which must land on a song other than the one
		// that was playing.
		for (int i = 0; i < 30; i++) {
			player.next();
			assertNotEquals(before, player.getSongId());
			before = player.getSongId();
		}
		player.next();
		// Previous walks back through the shuffle history, so next followed by previous returns to
		// the song that was playing before.
		player.previous();
		assertEquals(before, player.getSongId());

		// once the shuffle history is cleared, previous is the song before in the list
		player.next();
		int at = player.indexOf(player.getSongId());
		player.clearQueue();
		player.previous();
		// With no history, previous takes the song before in the list and wraps: at index 0 it
		// goes to the last song.
		assertEquals(ids[at > 0 ? at - 1 : ids.length - 1], player.getSongId());
	}

	@Test
	public void commandsFromBroadcastsWidgetButtonsAndMediaKeysReachTheService() throws Exception {
		player.open(ids, 0);

		app.sendBroadcast(new Intent("lplayer.app.service.command").putExtra("command", "togglepause"));
		// Delivers the broadcast to the service's registered receiver.
		idle(0);
		assertFalse(player.isPlaying());

		// a widget button: a service intent with the command as its action
		controller.withIntent(new Intent("lplayer.app.service.command.togglepause")).startCommand(0, 1);
		// A widget intent goes straight to onStartCommand, so no idle is needed for togglepause to
		// resume playback.
		assertTrue(player.isPlaying());

		// a headset key: the manifest receiver starts the service with the command
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
		idle(0);
		// The receiver starts the service instead of calling it, so the test reads that start
		// request and delivers it with startCommand.
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(PlayService.class.getName(), started.getComponent().getClassName());
		controller.withIntent(started).startCommand(0, 2);
		// KEYCODE_MEDIA_NEXT moves the queue from ids[0] to ids[1].
		assertEquals(ids[1], player.getSongId());
	}

	@Test
	public void placedWidgetShowsThePlayingSong() throws Exception {
		player.open(ids, 1);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// onUpdate asks the running service to fill the new widget in
		int id = widgets.createWidget(AppWidget41.class, R.layout.appwidget_41);
		idle(0);
		// The widget is filled by the service's update and not by the layout, so the title must be
		// the title of song 1.
		assertEquals(title(ids[1]), ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_tv_title)).getText().toString());
	}

	@Test
	public void ringingCallPausesAndHangingUpResumes() throws Exception {
		// Turns on the preference that lets hanging up resume playback; commit writes it
		// synchronously.
		AppPrefs.getEditor(app).putBoolean("useResumeAfterHangup", true).commit();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(TelephonyManager.class);
		player.open(ids, 0);

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		idle(0);
		// A ringing call pauses playback, and because the pause was not the user's, the idle call
		// state resumes it.
		assertFalse(player.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		idle(0);
		assertTrue(player.isPlaying());

		// a song the user paused stays paused after the call
		player.pausePlayback();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		// The ringing and idle states are both set before idling, and playback stays paused
		// because the user paused it first.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		idle(0);
		assertFalse(player.isPlaying());
	}

	@Test
	public void audioFocusLostForAWhileComesBackButLostForGoodDoesNot() throws Exception {
		player.open(ids, 0);
		// The listener is taken from the last focus request recorded after open.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(AudioManager.class))
				.getLastAudioFocusRequest().listener;

		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		idle(0);
		assertFalse(player.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		idle(0);
		assertTrue(player.isPlaying());

		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		idle(0);
		// After a permanent loss, a later gain does not resume playback.
		assertFalse(player.isPlaying());

		// lost for a while, then for good more than a minute later: the idle service stops itself
		player.play();
		// Unbinding leaves the service with no client, which is the condition for it to stop
		// itself when idle.
		service.onUnbind(new Intent());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		idle(61000);
		// A song paused by a transient loss does not count as idle, so the service is still
		// running after more than a minute.
		assertFalse(shadowOf(service).isStoppedBySelf());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		idle(61000);
		// After a permanent loss the service counts as idle and stops itself within the next 61
		// seconds.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void stateSurvivesAServiceRestart() throws Exception {
		player.open(ids, 2);
		player.setRepeatMode(2);
		player.setShuffleMode(1);
		// One second of play gives a nonzero position to save.
		idle(1000);
		player.pausePlayback();
		long position = player.getPosition();
		assertTrue(position > 0);
		// Destroying the service is where its state must be saved, since start then builds a new
		// instance.
		controller.destroy();

		start();
		// Lets the new service finish restoring before its state is read.
		idle(0);
		assertArrayEquals(ids, player.getQueue());
		assertEquals(ids[2], player.getSongId());
		assertEquals(title(ids[2]), player.getTrackName());
		// The restored position must be exact, not just close.
		assertEquals(position, player.getPosition());
		assertEquals(2, player.getRepeatMode());
		assertEquals(1, player.getShuffleMode());
		assertFalse(player.isPlaying());
	}

	@Test
	public void idleServiceStopsItselfOnlyWhenNotPlaying() throws Exception {
		player.open(ids, 0);
		// With repeat all the queue never runs out, so playback continues through the 61 seconds.
		player.setRepeatMode(2);
		service.onUnbind(new Intent());
		idle(61000);
		assertFalse(shadowOf(service).isStoppedBySelf());

		player.pausePlayback();
		idle(61000);
		// Once paused, the unbound service stops itself within the 61 seconds.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void proxyTransactionsReachTheService() throws Exception {
		// in process the binder is the service's own stub: no parcels
		assertSame(binder, player);

		// The proxy wraps the same binder but sends each call as a transaction, so this path
		// covers how calls are marshalled.
		IPlayService proxy = new PlayServiceProxy(binder);
		proxy.open(ids, 1);
		assertTrue(proxy.isPlaying());
		// Reads the service directly to show that the open call sent through the proxy reached it.
		assertEquals(ids[1], service.getSongId());
		assertEquals(title(ids[1]), proxy.getTrackName());
		assertArrayEquals(ids, proxy.getQueue());

		proxy.seek(1500);
		// Lets the seek take effect before the position is read.
		idle(0);
		assertEquals(1500, proxy.getPosition());
		proxy.setRepeatMode(2);
		assertEquals(2, service.getRepeatMode());

		// removing the playing song plays the one now in its place
		assertEquals(1, proxy.removeTrack(ids[1]));
		// A return of 1 means one entry was removed, and removing the same id again returns 0
		// because it is no longer in the queue.
		assertEquals(ids.length - 1, proxy.getQueueSize());
		// ids[2] has moved up into the removed song's place and is now playing.
		assertEquals(ids[2], proxy.getSongId());
		assertEquals(0, proxy.removeTrack(ids[1]));
	}
}
