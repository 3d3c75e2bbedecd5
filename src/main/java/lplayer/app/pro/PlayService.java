/*
 * A started and bound service that owns a PlayerEngine and a queue of media store song ids.
 * Commands arrive through CommandReceiver (broadcasts and onStartCommand) and through
 * PlayServiceBridge, and player events come back to handlePlayerMessage via playerHandler. Every
 * change calls notifyChange, which broadcasts and updates both widgets. Except for play-state
 * changes, it also saves the queue, position and modes to the 'PlayService' preferences, which
 * reloadQueue reads back at creation and on remount. ShutdownHandler on delayHandler gets a
 * message after a minute of idleness, and play cancels it.
 */
package lplayer.app.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import lplayer.app.widgets.pro.AppWidget41;
import lplayer.app.widgets.pro.AppWidget42;

/**
 * Plays the queue of song ids through PlayerEngine. Changes go out as the "lplayer.app.state.*"
 * broadcasts and to the widgets. Repeat: 0 off, 1 one, 2 all. Shuffle: 0 off, 1 on, 2 auto.
 */
public class PlayService extends Service {
	// an idle service stops itself after a minute (ShutdownHandler)
	private static final int IDLE_DELAY = 60000;

	/**
	 * Static so other classes can post to the running service; replaced on each onCreate.
	 */
	static Handler playerHandler;

	PlayerEngine player;
	Handler delayHandler;
	PowerManager.WakeLock wakeLock;
	float currentVolume = 1.0f;
	boolean mediaMounted = true;
	int mountCount;
	/**
	 * Media store file-system id read at creation; saved with the queue so that a queue from
	 * another card is not reloaded.
	 */
	int fsId;
	/**
	 * Set when a transient focus loss paused playback, so that a later focus gain resumes it.
	 */
	boolean pausedByFocusLoss;
	boolean serviceInUse;
	int serviceStartId = -1;
	AppWidget41 appWidget4x1;
	AppWidget42 appWidget4x2;

	private final IBinder binder = new PlayServiceBridge(this);
	private CommandReceiver commandReceiver;
	private MediaEventReceiver mediaEventReceiver;
	private PhoneCallListener phoneListener;
	private AudioFocusListener focusListener;
	private AudioManager audioManager;
	private final RandomNonRepeat random = new RandomNonRepeat();
	private final ArrayList<AudioEffect> effects = new ArrayList<AudioEffect>();

	private long[] queue = new long[0];
	/**
	 * -1 means no song is selected; openCurrent treats any index outside queue as no track.
	 */
	private int queuePosition = -1;
	// song ids left by shuffle, newest last: previous() goes back through them
	private final ArrayList<Long> history = new ArrayList<Long>();
	private int repeatMode;
	private int shuffleMode;
	private boolean playing;
	private music track;
	/**
	 * Artist id of the open track from the media store, -1 when there is none.
	 */
	private long artistId = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		appWidget4x1 = AppWidget41.getInstance();
		appWidget4x2 = AppWidget42.getInstance();
		playerHandler = new ServiceHandler(this);
		delayHandler = new ShutdownHandler(this);
		// Not reference counted, so one release undoes any number of acquires.
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		wakeLock.setReferenceCounted(false);
		player = new PlayerEngine(this);
		player.setHandler(playerHandler);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		focusListener = new AudioFocusListener(this);

		commandReceiver = new CommandReceiver(this);
		IntentFilter filter = new IntentFilter("lplayer.app.service.command");
		filter.addAction("lplayer.app.service.command.next");
		filter.addAction("lplayer.app.service.command.previous");
		filter.addAction("lplayer.app.service.command.togglepause");
		filter.addAction("lplayer.app.service.command.pause");
		// Also takes the stock music app's command action.
		filter.addAction("com.android.music.musicservicecommand");
		registerReceiver(commandReceiver, filter);

		mediaEventReceiver = new MediaEventReceiver(this);
		IntentFilter media = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		media.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media eject and mount broadcasts carry a file: uri, so the filter needs this scheme to
		// match them.
		media.addDataScheme("file");
		registerReceiver(mediaEventReceiver, media);

		phoneListener = new PhoneCallListener(this);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		fsId = MediaUtils.getFsId(this);
		// fsId must be read before reloadQueue, which compares it with the saved one.
		reloadQueue();
		// Starts the idle countdown; binding or playing cancels it.
		delayHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
	}

	/**
	 * The widgets' buttons reach the service here; the intent goes to the command receiver.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		serviceStartId = startId;
		// Each start request restarts the one-minute idle countdown.
		delayHandler.removeCallbacksAndMessages(null);
		if (intent != null) {
			commandReceiver.onReceive(this, intent);
		}
		delayHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
		// START_STICKY has the system recreate the service after it is killed and call this with a
		// null intent, hence the check above.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		delayHandler.removeCallbacksAndMessages(null);
		serviceInUse = true;
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		onBind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		serviceInUse = false;
		// Saves on the last unbind, so the state survives if the idle timer then stops the
		// service.
		saveState();
		delayHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
		// Returning true makes a later bind call onRebind, which repeats onBind's work.
		return true;
	}

	@Override
	public void onDestroy() {
		// Saved before release, since getPosition needs the prepared player.
		saveState();
		playing = false;
		player.release();
		releaseEffects();
		audioManager.abandonAudioFocus(focusListener);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(commandReceiver);
		unregisterReceiver(mediaEventReceiver);
		delayHandler.removeCallbacksAndMessages(null);
		playerHandler.removeCallbacksAndMessages(null);
		wakeLock.release();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
		super.onDestroy();
	}

	/**
	 * 1 track ended, 2 release the wake lock, 3 the player died, 4 audio focus change (arg1).
	 */
	void handlePlayerMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Repeat one restarts the same song. Otherwise the track end advances without force,
			// so reaching the end of the queue can stop playback.
			if (repeatMode == 1) {
				seek(0);
				play();
			} else {
				next(false);
			}
			break;
		case 2:
			wakeLock.release();
			break;
		case 3:
			// PlaybackErrorListener has made a new MediaPlayer
			openCurrent();
			// Resumes only if playback was on when the player died.
			if (playing) {
				play();
			}
			break;
		case 4:
			switch (msg.arg1) {
			case AudioManager.AUDIOFOCUS_LOSS:
				// A permanent loss pauses without setting the resume flag, so regaining focus does
				// not restart playback.
				pausedByFocusLoss = false;
				pausePlayback();
				gotoIdle();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// Only a pause made here sets the flag, so a song that was already paused stays
				// paused on gain.
				if (playing) {
					pausedByFocusLoss = true;
					pausePlayback();
				}
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				if (pausedByFocusLoss) {
					pausedByFocusLoss = false;
					play();
				}
				break;
			}
			break;
		}
	}

	void notifyChange(String what) {
		sendBroadcast(new Intent(what));
		// Play-state changes skip the save; pausePlayback saves on its own.
		if (!"lplayer.app.state.playstatechanged".equals(what)) {
			saveState();
		}
		appWidget4x1.onPlayerStateChanged(this, what);
		appWidget4x2.onPlayerStateChanged(this, what);
	}

	private SharedPreferences statePrefs() {
		return getSharedPreferences("PlayService", MODE_PRIVATE);
	}

	/**
	 * Nothing is saved while the card is away, so the queue saved before it went is kept.
	 */
	void saveState() {
		if (!mediaMounted) {
			return;
		}
		// e.g. a queue of 12, 7, 30 is stored as '12,7,30'.
		StringBuilder list = new StringBuilder();
		for (long id : queue) {
			if (list.length() > 0) {
				list.append(',');
			}
			list.append(id);
		}
		// getPosition gives 0 when the player is not prepared.
		statePrefs().edit().putString("queue", list.toString()).putInt("curpos", queuePosition)
				.putLong("seekpos", getPosition()).putInt("repeatmode", repeatMode)
				.putInt("shufflemode", shuffleMode).putInt("fsid", fsId).commit();
	}

	// Restores the saved queue, paused where it was; a queue saved from another card is dropped.
	private void reloadQueue() {
		SharedPreferences prefs = statePrefs();
		repeatMode = prefs.getInt("repeatmode", 0);
		shuffleMode = prefs.getInt("shufflemode", 0);
		String list = prefs.getString("queue", "");
		// A missing fsid counts as matching, because getInt falls back to the current fsId.
		if (prefs.getInt("fsid", fsId) != fsId || TextUtils.isEmpty(list)) {
			return;
		}
		String[] ids = list.split(",");
		queue = new long[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// A stored entry that is not a number throws here.
			queue[i] = Long.parseLong(ids[i]);
		}
		long seekPosition = prefs.getLong("seekpos", 0);
		// The song is opened and seeked but not started; play() starts it later.
		queuePosition = prefs.getInt("curpos", 0);
		openCurrent();
		seek(seekPosition);
	}

	void onMediaEjected() {
		// Stops without clearing the queue; the mount event later reloads the saved one.
		stop();
	}

	void onMediaMounted() {
		reloadQueue();
	}

	// Reads the song at the queue position from the media store and opens it.
	private void openCurrent() {
		// Cleared first, so a failed lookup leaves no stale track and player.reset runs.
		track = null;
		artistId = -1;
		if (queuePosition >= 0 && queuePosition < queue.length) {
			// Looked up by the song id at the queue position; a song gone from the media store
			// gives no track.
			Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { "_id", "title", "artist", "album", "album_id", "artist_id", "_data" },
					"_id=?", new String[] { String.valueOf(queue[queuePosition]) }, null);
			if (c != null) {
				if (c.moveToFirst()) {
					track = new music();
					track.kind = "music";
					track.id = track.songId = c.getLong(0);
					track.title = c.getString(1);
					track.artist = c.getString(2);
					track.album = c.getString(3);
					track.albumId = c.getLong(4);
					artistId = c.getLong(5);
					track.path = c.getString(6);
				}
				c.close();
			}
		}
		if (track != null) {
			// Opening does not start playback; play() does.
			player.open(track.path);
		} else {
			player.reset();
		}
		// Sent even when no track was found, so listeners see the cleared metadata.
		notifyChange("lplayer.app.state.metachanged");
	}

	// Shown while playing; it stays, without keeping the service, when paused.
	private Notification buildNotification() {
		return new Notification.Builder(this).setSmallIcon(R.drawable.x_btn_noti_play)
				.setContentTitle(getTrackName()).setContentText(getArtistName()).setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, Play.class), 0)).build();
	}

	// Leaves the foreground and lets ShutdownHandler stop the service if it stays idle.
	private void gotoIdle() {
		delayHandler.removeCallbacksAndMessages(null);
		delayHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
		// false keeps the notification shown after leaving the foreground.
		stopForeground(false);
	}

	void play() {
		// Opens lazily, so a prepared player is reused, e.g. after a pause.
		if (!player.isPrepared()) {
			openCurrent();
		}
		if (!player.isPrepared()) {
			// With no playable track, nothing is started and no state is broadcast.
			return;
		}
		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		// Cancels the idle countdown, so playback keeps the service running.
		delayHandler.removeCallbacksAndMessages(null);
		// a call may have silenced the player
		currentVolume = 1.0f;
		player.setVolume(currentVolume);
		player.start();
		// The notification is rebuilt on every play, so its title follows the current track.
		startForeground(1, buildNotification());
		// The play-state broadcast is sent only on a change from paused or stopped.
		if (!playing) {
			playing = true;
			notifyChange("lplayer.app.state.playstatechanged");
		}
	}

	void resumeAfterCall() {
		play();
	}

	void pausePlayback() {
		if (playing) {
			player.pause();
			playing = false;
			// Pausing starts the idle countdown; if nothing resumes within a minute,
			// ShutdownHandler gets its message.
			gotoIdle();
			notifyChange("lplayer.app.state.playstatechanged");
			saveState();
		}
	}

	// A pause the user asked for: regaining audio focus must not undo it.
	void onPlaybackPaused() {
		pausedByFocusLoss = false;
	}

	void stop() {
		player.reset();
		playing = false;
		gotoIdle();
		// true also removes the notification, unlike a pause.
		stopForeground(true);
		notifyChange("lplayer.app.state.playstatechanged");
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * 0 stopped, 1 playing, 2 paused.
	 */
	int getPlayState() {
		// e.g. a paused song is prepared but not playing, which gives 2.
		return playing ? 1 : player.isPrepared() ? 2 : 0;
	}

	void seek(long position) {
		if (player.isPrepared()) {
			player.seekTo(position);
		}
	}

	void rewind() {
		seek(0);
	}

	long getPosition() {
		return player.isPrepared() ? player.getPosition() : 0;
	}

	long getDuration() {
		return player.isPrepared() ? player.getDuration() : 0;
	}

	/**
	 * Without force (the track ended), the end of the list stops unless repeat is all. Shuffle
	 * never picks the playing song again.
	 */
	void next(boolean force) {
		if (queue.length == 0) {
			return;
		}
		// A queue of one song skips shuffle, since the loop below could never find another
		// position.
		if (shuffleMode != 0 && queue.length > 1) {
			// The leaving song's id is pushed for previous().
			history.add(queue[queuePosition]);
			int pos;
			// Draws again until the result differs from the current position.
			do {
				pos = random.nextNonRepeating(queue.length);
			} while (pos == queuePosition);
			queuePosition = pos;
		} else if (queuePosition + 1 < queue.length) {
			queuePosition++;
		} else if (repeatMode == 2 || force) {
			// Wraps to the start with repeat all, or when the user asked for next.
			queuePosition = 0;
		} else {
			// End of the queue without repeat: playback ends, and queuePosition stays on the last
			// song.
			playing = false;
			gotoIdle();
			notifyChange("lplayer.app.state.playstatechanged");
			notifyChange("lplayer.app.state.playbackcomplete");
			return;
		}
		openCurrent();
		play();
	}

	void previous() {
		if (queue.length == 0) {
			return;
		}
		int pos = -1;
		// Pops history until it finds an id still in the queue, so ids removed since then are
		// skipped. Without shuffle the history is not used.
		while (pos < 0 && shuffleMode != 0 && !history.isEmpty()) {
			pos = indexOf(history.remove(history.size() - 1));
		}
		if (pos >= 0) {
			queuePosition = pos;
		} else if (queuePosition > 0) {
			queuePosition--;
		} else {
			// Going back from the first song wraps to the last, e.g. position 0 in a queue of 4
			// gives 3.
			queuePosition = queue.length - 1;
		}
		openCurrent();
		play();
	}

	/**
	 * Plays the list from the given position.
	 */
	void open(long[] list, int position) {
		// Cloned, so later changes by the caller do not touch the queue.
		queue = list.clone();
		// The position is not range-checked; outside the list, openCurrent finds no track and play
		// starts nothing.
		queuePosition = position;
		notifyChange("lplayer.app.state.queuechanged");
		openCurrent();
		play();
	}

	/**
	 * addType 2 puts the songs after the playing one; other types add them at the end.
	 */
	void enqueue(long[] list, int addType) {
		// e.g. queue 10,11,12 at position 0 with addType 2 and list 20,21 gives 10,20,21,11,12;
		// any other addType gives 10,11,12,20,21.
		int at = addType == 2 ? queuePosition + 1 : queue.length;
		long[] grown = new long[queue.length + list.length];
		System.arraycopy(queue, 0, grown, 0, at);
		System.arraycopy(list, 0, grown, at, list.length);
		System.arraycopy(queue, at, grown, at + list.length, queue.length - at);
		queue = grown;
		// An empty queue gets a position, but the song is not opened here.
		if (queuePosition < 0) {
			queuePosition = 0;
		}
		notifyChange("lplayer.app.state.queuechanged");
	}

	/**
	 * Forgets the songs shuffle went through; the list stays.
	 */
	void clearQueue() {
		history.clear();
	}

	void clearPlaylist() {
		queue = new long[0];
		queuePosition = -1;
		history.clear();
		stop();
		// This notice saves the empty queue; openCurrent then resets the player and sends empty
		// metadata.
		notifyChange("lplayer.app.state.queuechanged");
		openCurrent();
	}

	void setQueuePosition(int position) {
		queuePosition = position;
		openCurrent();
		play();
	}

	/**
	 * Removes every entry of the song and returns how many left the queue. When the playing
	 * song goes, the song now at its place (or the first) is opened.
	 */
	int removeTrack(long id) {
		long[] kept = new long[queue.length];
		int count = 0;
		int pos = queuePosition;
		// Entries before the playing one shift its position down, e.g. removing 7 from 7,3,7,5 at
		// position 3 leaves 3,5 at position 1.
		for (int i = 0; i < queue.length; i++) {
			if (queue[i] != id) {
				kept[count++] = queue[i];
			} else if (i < pos) {
				queuePosition--;
			}
		}
		int removed = queue.length - count;
		if (removed == 0) {
			return 0;
		}
		queue = Arrays.copyOf(kept, count);
		notifyChange("lplayer.app.state.queuechanged");
		if (queue.length == 0) {
			// With nothing left, the whole playlist is cleared and playback stops.
			clearPlaylist();
		} else if (track != null && track.songId == id) {
			// When the removed playing song was last, play moves to the first song.
			if (queuePosition >= queue.length) {
				queuePosition = 0;
			}
			openCurrent();
			if (playing) {
				play();
			}
		}
		return removed;
	}

	long[] getQueue() {
		// The live array, not a copy, so callers must not change it.
		return queue;
	}

	int getQueueSize() {
		return queue.length;
	}

	long getSongIdAt(long position) {
		// -1 for a position outside the queue.
		return position >= 0 && position < queue.length ? queue[(int) position] : -1;
	}

	int indexOf(long id) {
		for (int i = 0; i < queue.length; i++) {
			if (queue[i] == id) {
				return i;
			}
		}
		return -1;
	}

	void setRepeatMode(int mode) {
		repeatMode = mode;
		saveState();
	}

	void setShuffleMode(int mode) {
		shuffleMode = mode;
		saveState();
	}

	int getRepeatMode() {
		return repeatMode;
	}

	int getShuffleMode() {
		return shuffleMode;
	}

	boolean isRepeating() {
		return repeatMode != 0;
	}

	/**
	 * off, one, then all when all is set, then off again.
	 */
	void toggleRepeat(boolean all) {
		// e.g. 0 goes to 1; 1 with all false goes to 0; 1 with all true goes to 2; 2 goes to 0.
		setRepeatMode(repeatMode == 0 ? 1 : repeatMode == 1 && all ? 2 : 0);
	}

	void toggleShuffle() {
		// Auto (2) also turns off.
		setShuffleMode(shuffleMode == 0 ? 1 : 0);
	}

	void toggleFavorite() {
		if (track != null) {
			FavoriteStore store = FavoriteStore.getInstance(this);
			// Flips the current song's like; the metadata notice lets screens update their like
			// state.
			store.updateFavorite(track, !store.isFavorite(track.songId));
			notifyChange("lplayer.app.state.metachanged");
		}
	}

	music getCurrentTrack() {
		return track;
	}

	public String getTrackName() {
		return track == null ? null : track.title;
	}

	public String getArtistName() {
		return track == null ? null : track.artist;
	}

	public String getAlbumName() {
		return track == null ? null : track.album;
	}

	public long getAlbumId() {
		return track == null ? -1 : track.albumId;
	}

	long getArtistId() {
		return artistId;
	}

	long getSongId() {
		return track == null ? -1 : track.songId;
	}

	String getPath() {
		return track == null ? null : track.path;
	}

	int getAudioSessionId() {
		return player.getAudioSessionId();
	}

	private int effectPref(String key, int fallback) {
		String value = AppPrefs.getString(this, key);
		return TextUtils.isEmpty(value) ? fallback : Integer.parseInt(value);
	}

	/**
	 * Puts the stored effect settings on the player's audio session. Keys (strings, through
	 * AppPrefs): eq_preset (a preset number, or empty/-1 for the band levels eq_band_0..n in
	 * millibels), bassboost_strength, virtualizer_strength (0..1000), reverb_preset.
	 */
	void applyEqualizer() {
		// Old effects are released first, so calling this again after a settings change does not
		// stack them.
		releaseEffects();
		Context context = getApplicationContext();
		int session = player.getAudioSessionId();
		// Each effect is built only when its use flag is set; otherwise it stays off.
		if (AppPrefs.useEqualizer(context)) {
			Equalizer equalizer = new Equalizer(0, session);
			int preset = effectPref("eq_preset", -1);
			// A preset of 0 or more wins over the stored band levels.
			if (preset >= 0) {
				equalizer.usePreset((short) preset);
			} else {
				for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
					equalizer.setBandLevel(band, (short) effectPref("eq_band_" + band, 0));
				}
			}
			effects.add(equalizer);
		}
		if (AppPrefs.useBassboost(context)) {
			BassBoost bassBoost = new BassBoost(0, session);
			bassBoost.setStrength((short) effectPref("bassboost_strength", 0));
			effects.add(bassBoost);
		}
		if (AppPrefs.useVirtualizer(context)) {
			Virtualizer virtualizer = new Virtualizer(0, session);
			virtualizer.setStrength((short) effectPref("virtualizer_strength", 0));
			effects.add(virtualizer);
		}
		if (AppPrefs.useReverbPreset(context)) {
			// reverb is an auxiliary effect on the output mix that the player sends to
			PresetReverb reverb = new PresetReverb(0, 0);
			reverb.setPreset((short) effectPref("reverb_preset", 0));
			// The reverb takes effect only once attached to this player's MediaPlayer, here at
			// full send level.
			player.mMediaPlayer.attachAuxEffect(reverb.getId());
			player.mMediaPlayer.setAuxEffectSendLevel(1.0f);
			effects.add(reverb);
		}
		for (AudioEffect effect : effects) {
			// All effects are enabled together, after every one is set up.
			effect.setEnabled(true);
		}
	}

	private void releaseEffects() {
		for (AudioEffect effect : effects) {
			effect.release();
		}
		effects.clear();
	}
}
