/*
 * Exercises the Play activity against a running PlayService using ScreenTest's setup: a test
 * starts the screen, opens songs through MediaUtils.service, advances the virtual clock and
 * compares the views with the service's state and with tags read from the song files with
 * jaudiotagger. Time displays are checked as rows of digit images, and landscape numbers as rows
 * of digit backgrounds, each matched by a drawable name built from one character. The tests also
 * cover the controls, the seek and volume bars, favourites through SongList's result, volume and
 * back keys, wakelock and rotation settings that carry over to a new activity, a rebuild on
 * rotation, and the licence dialog.
 */
package lplayer.app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import lplayer.utils.RotatingDrawable;
import lplayer.utils.SpinnerDrawable;

/**
 * The player screen: what it shows of the playing song and what its controls do.
 */
public class PlayTest extends ScreenTest {

	/**
	 * Looks up the drawable named num_ followed by the character, so '7' gives num_7;
	 * getIdentifier returns 0 when no such drawable exists.
	 */
	private int digit(char c) {
		return app.getResources().getIdentifier("num_" + c, "drawable", app.getPackageName());
	}

	/** The digit images of a time display against MM:SS or HH:MM:SS. */
	private void assertTime(int groupId, String time) {
		// The group holds eight children for HH:MM:SS, and shorter times are right-aligned: for
		// "03:25" first is 3, children 3 to 7 are compared, colons are skipped, and children 0 to
		// 2 must be GONE.
		ViewGroup group = play.findViewById(groupId);
		int first = 8 - time.length();
		for (int i = 0; i < time.length(); i++)
			if (time.charAt(i) != ':')
				assertEquals(time + " at " + i, digit(time.charAt(i)), image(group.getChildAt(first + i)));
		for (int i = 0; i < first; i++)
			assertEquals(View.GONE, group.getChildAt(i).getVisibility());
	}

	@Test
	public void showsThePlayingSongsTagsTimesAndLyrics() throws Exception {
		startPlaying(2);
		assertEquals("Quiet Street", shown(R.id.tv_title));
		assertEquals("Nora Vale", shown(R.id.tv_artist));
		assertEquals("Blue Hours", shown(R.id.tv_album));
		// The total time shows formatDuration of the duration in whole seconds.
		assertTime(R.id.ll_total_text, MediaUtils.formatDuration(app, service.getDuration() / 1000));
		assertTime(R.id.ll_prog_text, "00:00");

		// the progress digits follow the song as it plays, and the playing decoration turns
		idle(2100);
		// After 2.1 s of play the decoration behind the play button must be animating.
		assertTrue(((RotatingDrawable) ((ImageView) play.findViewById(R.id.play_pause_deco)).getDrawable()).isRunning());
		assertTime(R.id.ll_prog_text, MediaUtils.formatDuration(app, service.getPosition() / 1000));
		// Both sides are cut to whole seconds, for example 2137 and 2100 both become 2000, so the
		// bar may trail the service by part of a second.
		assertEquals(service.getPosition() / 1000 * 1000, ((SeekBar) play.findViewById(R.id.pb_duration)).getProgress() / 1000 * 1000);

		// The expected lyrics come from the file's own tag and not from the media store.
		String lyrics = AudioFileIO.read(new File(service.getPath())).getTag().getFirst(FieldKey.LYRICS);
		TextView lyricView = play.findViewById(R.id.tv_lyric);
		// The lyrics are loaded in the background, so await lets that work finish instead of
		// moving the clock.
		await(() -> lyrics.equals(lyricView.getText().toString()));
		assertEquals(View.VISIBLE, play.findViewById(R.id.sv_lyric).getVisibility());
		assertEquals(R.drawable.info_lyrics_on, image(play.findViewById(R.id.iv_status_lyric)));

		// a song without lyrics hides the panel
		click(R.id.ff_btn);
		await(() -> play.findViewById(R.id.sv_lyric).getVisibility() == View.GONE);
		assertEquals("Signal Fire", shown(R.id.tv_title));
		// back on the song with lyrics, they show, as lyrics are still on
		click(R.id.prev_btn);
		await(() -> play.findViewById(R.id.sv_lyric).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, lyricView.getVisibility());
		// The lyrics switch stays selected across songs, which is why returning to a song with
		// lyrics shows them again.
		assertTrue(play.findViewById(R.id.iv_lyricsonoff).isSelected());

		// a tag without the lyrics field, as a WAV file's, hides them too
		// a RIFF header and 400 silent 16-bit samples
		File wav = File.createTempFile("tone", ".wav");
		wav.deleteOnExit();
		// The WAV file is a 44-byte header plus 800 data bytes: mono, 8000 Hz, 16-bit, so the byte
		// rate is 16000 and each block is 2 bytes, and the RIFF size is 36 plus the data length.
		ByteBuffer b = ByteBuffer.allocate(44 + 800).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + 800).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(800);
		Files.write(wav.toPath(), b.array());
		// Runs the lyrics task directly on the WAV file instead of going through the service.
		new LyricsTask(play).execute(wav);
		await(() -> play.findViewById(R.id.sv_lyric).getVisibility() == View.GONE);
	}

	@Test
	public void withoutTheServicePlayNextAndArtSearchDoNothing() throws Exception {
		start();
		// Clears the service after start has bound it, so every control below runs with no
		// service.
		MediaUtils.service = null;
		click(R.id.play_pause);
		// The button still shows the play image, so the click did not start playback.
		assertEquals(R.drawable.x_btn_play, image(play.findViewById(R.id.play_pause)));
		click(R.id.getimg_btn);
		assertNull(shadowOf(play).getNextStartedActivity());
		// The next button must simply not throw.
		click(R.id.ff_btn);
	}

	/**
	 * Compares the seek bar and the elapsed-time digits with the service position, both cut to
	 * whole seconds.
	 */
	private void assertProgressFollowsTheService() throws Exception {
		assertEquals(service.getPosition() / 1000 * 1000, ((SeekBar) play.findViewById(R.id.pb_duration)).getProgress() / 1000 * 1000);
		assertTime(R.id.ll_prog_text, MediaUtils.formatDuration(app, service.getPosition() / 1000));
	}

	@Test
	public void theElapsedTimeFollowsALongerNextSongAndASeekBack() throws Exception {
		startPlaying(1);
		// 2.5 s of play brings song 1 near its end before the pause and resume.
		idle(2500);
		// a pause near the end of Night Train, then Quiet Street, which is longer
		click(R.id.play_pause);
		click(R.id.play_pause);
		// Next moves to song 2, which is longer, so the elapsed display must follow a new
		// duration.
		click(R.id.ff_btn);
		idle(1500);
		assertProgressFollowsTheService();
		idle(1500);

		SeekBar bar = play.findViewById(R.id.pb_duration);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		// Simulates a drag back to 500 ms: start tracking, set the progress as the user would,
		// then release.
		seek.onStartTrackingTouch(bar);
		bar.setProgress(500);
		seek.onProgressChanged(bar, 500, true);
		seek.onStopTrackingTouch(bar);
		// After the seek, 2.3 s of play must still keep the bar and digits in step with the
		// service.
		idle(2300);
		assertProgressFollowsTheService();
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsTypeBitRateAndSampleRate() throws Exception {
		startPlaying(1);
		assertEquals("Night Train", ((TextView) play.findViewById(R.id.tv_title)).getText().toString());
		// The file-type icon is the background of the view, not its image.
		assertEquals(R.drawable.info_type_mp3, res(play.findViewById(R.id.iv_filetype).getBackground()));
		AudioHeader header = AudioFileIO.read(new File(service.getPath())).getAudioHeader();
		assertNumber(R.id.ll_bps, header.getBitRateAsNumber());
		// The sample rate is shown in kHz with integer division, so 44100 shows as 44.
		assertNumber(R.id.ll_samplerate, header.getSampleRateAsNumber() / 1000);
		idle(600);
		// The art view's spinner starts turning some time after start, so the check comes after
		// idle(600).
		assertTrue(((SpinnerDrawable) ((ImageView) play.findViewById(R.id.artview)).getDrawable()).isRunning());

		// the landscape play button pauses and plays
		click(R.id.play_pause_land);
		assertFalse(service.isPlaying());
		// In landscape the play-state image is on the background, so res reads it from there.
		assertEquals(R.drawable.x_btn_land_play, res(play.findViewById(R.id.play_pause_land).getBackground()));
		click(R.id.play_pause_land);
		assertTrue(service.isPlaying());
	}

	private void assertNumber(int groupId, long value) {
		// The group has exactly one child per digit, each with an info_num_ background: 128 needs
		// three children, info_num_1, info_num_2 and info_num_8.
		ViewGroup group = play.findViewById(groupId);
		String digits = String.valueOf(value);
		assertEquals(digits.length(), group.getChildCount());
		for (int i = 0; i < digits.length(); i++)
			assertEquals(app.getResources().getIdentifier("info_num_" + digits.charAt(i), "drawable", app.getPackageName()),
					res(group.getChildAt(i).getBackground()));
	}

	@Test
	public void playPauseNextPreviousAndSeekBarDriveTheService() throws Exception {
		startPlaying(0);
		// Each click toggles playback, and the button image shows the action it will take next.
		click(R.id.play_pause);
		assertFalse(service.isPlaying());
		assertEquals(R.drawable.x_btn_play, image(play.findViewById(R.id.play_pause)));
		click(R.id.play_pause);
		assertTrue(service.isPlaying());
		assertEquals(R.drawable.x_btn_pause, image(play.findViewById(R.id.play_pause)));

		click(R.id.ff_btn);
		assertEquals(ids[1], service.getSongId());
		assertEquals("Night Train", shown(R.id.tv_title));
		// near the start previous goes back a song, later it restarts the song
		click(R.id.prev_btn);
		assertEquals(ids[0], service.getSongId());
		idle(2500);
		click(R.id.prev_btn);
		assertEquals(ids[0], service.getSongId());
		assertTrue(service.getPosition() < 500);

		SeekBar bar = play.findViewById(R.id.pb_duration);
		// The bar's maximum is the duration in milliseconds, so its progress maps directly to a
		// seek position.
		assertEquals(service.getDuration(), bar.getMax());
		// A progress change marked as from the user seeks even without touch-tracking calls.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1500, true);
		idle(0);
		assertEquals(1500, service.getPosition());
	}

	@Test
	public void repeatAndShuffleButtonsCycleAndTheirIconsFollow() throws Exception {
		startPlaying(0);
		// Each row is the mode after one click, the button image and the status icon, which
		// together cover the cycle 0 to 1 to 2 and back to 0.
		int[][] repeat = { { 1, R.drawable.x_btn_repeat_on, R.drawable.info_repeat_1 },
				{ 2, R.drawable.x_btn_repeat_folder_on, R.drawable.info_repeat_on },
				{ 0, R.drawable.x_btn_repeat_off, R.drawable.info_repeat_off } };
		for (int[] step : repeat) {
			click(R.id.repeat_btn);
			assertEquals(step[0], service.getRepeatMode());
			assertEquals(step[1], image(play.findViewById(R.id.repeat_btn)));
			assertEquals(step[2], image(play.findViewById(R.id.iv_status_repeat)));
		}

		click(R.id.shuffle_btn);
		assertEquals(1, service.getShuffleMode());
		assertEquals(R.drawable.x_btn_shuffle_on, image(play.findViewById(R.id.shuffle_btn)));
		assertEquals(R.drawable.info_shuffle_on, image(play.findViewById(R.id.iv_status_shuffle)));
		// A long click sets shuffle mode 2, and the next plain click after it goes to 0 instead of
		// 1.
		play.findViewById(R.id.shuffle_btn).performLongClick();
		assertEquals(2, service.getShuffleMode());
		assertEquals(R.drawable.x_btn_shuffle_auto, image(play.findViewById(R.id.shuffle_btn)));
		click(R.id.shuffle_btn);
		assertEquals(0, service.getShuffleMode());
		assertEquals(R.drawable.info_shuffle_off, image(play.findViewById(R.id.iv_status_shuffle)));

		// a new screen shows the modes the service keeps
		click(R.id.repeat_btn);
		controller.pause().stop().destroy();
		// The repeat click above left mode 1 in the service, and the new activity must show that
		// mode.
		start();
		idle(600);
		assertEquals(R.drawable.x_btn_repeat_on, image(play.findViewById(R.id.repeat_btn)));
		assertEquals(R.drawable.info_repeat_1, image(play.findViewById(R.id.iv_status_repeat)));
	}

	@Test
	public void likeKeepsTheSongInFavouritesAndUnlikeInFavouritesModeDropsItFromTheQueue() throws Exception {
		startPlaying(0);
		View like = play.findViewById(R.id.like_btn);
		click(R.id.like_btn);
		assertTrue(like.isSelected());
		// The like is stored in FavoriteStore and not only shown on the button.
		assertTrue(FavoriteStore.getInstance(app).isFavorite(ids[0]));
		click(R.id.ff_btn);
		// The button follows the playing song, so next clears it, and the like that follows makes
		// ids[0] and ids[1] the favourites.
		assertFalse(like.isSelected());
		click(R.id.like_btn);

		// the song list plays the favourites
		click(R.id.extra_btn);
		// The extra button starts SongList for a result; the test builds that activity from the
		// request and hands its result back to Play by hand.
		Intent request = shadowOf(play).getNextStartedActivityForResult().intent;
		SongList list = Robolectric.buildActivity(SongList.class, request).setup().get();
		list.onBtnPlayfavorite(null);
		shadowOf(play).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		idle(0);
		// The queue becomes the two favourites in order, starting with ids[0].
		assertTrue(Arrays.equals(new long[] { ids[0], ids[1] }, service.getQueue()));
		assertEquals(ids[0], service.getSongId());
		assertTrue(AppPrefs.isPlayFavorite(app));
		assertTrue(like.isSelected());

		// unliking drops the song from the queue; the next one, liked too, plays
		click(R.id.like_btn);
		assertFalse(FavoriteStore.getInstance(app).isFavorite(ids[0]));
		// In favourites mode, unliking removes the song from the queue and plays the next one.
		assertTrue(Arrays.equals(new long[] { ids[1] }, service.getQueue()));
		assertEquals(ids[1], service.getSongId());
		assertTrue(like.isSelected());
	}

	@Test
	public void volumeKeysShowTheTopControlsThatHideLaterOrOnBack() throws Exception {
		start();
		AudioManager audio = (AudioManager) play.getSystemService(Context.AUDIO_SERVICE);
		// A fixed start volume makes each key press a step of exactly one.
		int volume = 5;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		View controls = play.findViewById(R.id.ll_topctrl);

		// onKeyDown returns true, meaning the screen handled the key itself instead of passing it
		// on.
		assertTrue(play.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertEquals(View.GONE, play.findViewById(R.id.ll_topinfo).getVisibility());
		SeekBar volumeBar = play.findViewById(R.id.sb_volume);
		assertEquals(volume + 1, volumeBar.getProgress());
		// the bar under the finger sets the volume
		shadowOf(volumeBar).getOnSeekBarChangeListener().onProgressChanged(volumeBar, volume + 3, true);
		assertEquals(volume + 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Puts the volume back to one step up, the level the volume-down key below starts from.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume + 1, 0);
		// The top controls hide on their own about two seconds after the last use, and the info
		// row returns.
		idle(2100);
		assertEquals(View.GONE, controls.getVisibility());
		assertEquals(View.VISIBLE, play.findViewById(R.id.ll_topinfo).getVisibility());

		play.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The first back only hides the controls; the second finishes the activity.
		play.onBackPressed();
		assertEquals(View.GONE, controls.getVisibility());
		assertFalse(play.isFinishing());
		play.onBackPressed();
		assertTrue(play.isFinishing());
	}

	@Test
	public void wakelockAndRotationTogglesPersist() throws Exception {
		start();
		click(R.id.iv_wakelock);
		assertTrue(play.findViewById(R.id.iv_wakelock).isSelected());
		// The wakelock toggle sets FLAG_KEEP_SCREEN_ON on the window.
		assertTrue((play.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// rotation starts on: turning it off locks the current orientation
		assertTrue(play.findViewById(R.id.iv_rotation).isSelected());
		click(R.id.iv_rotation);
		assertFalse(play.findViewById(R.id.iv_rotation).isSelected());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());

		controller.pause().stop().destroy();
		// A new activity reads both settings back, so the wakelock and the locked portrait
		// orientation carry over.
		start();
		assertTrue(play.findViewById(R.id.iv_wakelock).isSelected());
		assertTrue((play.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// turned off after a start with it on, the screen may sleep
		click(R.id.iv_wakelock);
		assertEquals(0, play.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertFalse(play.findViewById(R.id.iv_rotation).isSelected());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
		click(R.id.iv_rotation);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, play.getRequestedOrientation());
		// Turning rotation back on stores "sensor" as the orientation preference.
		assertEquals("sensor", AppPrefs.getOrientation(app));

		// the system's auto-rotate turned off locks the screen as well
		Settings.System.putInt(play.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		// Lets the screen react to the settings change before the preference is read.
		idle(0);
		assertEquals("portrait", AppPrefs.getOrientation(app));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
	}

	@Test
	public void rotationToLandscapeRebuildsTheScreen() throws Exception {
		startPlaying(3);
		assertNotNull(play.findViewById(R.id.play_pause));
		RuntimeEnvironment.setQualifiers("+land");
		// The land qualifier plus a configuration change rebuilds the activity with its landscape
		// layout.
		controller.configurationChange(app.getResources().getConfiguration());
		idle(0);
		assertNotNull(play.findViewById(R.id.play_pause_land));
		// The portrait play button does not exist in the landscape layout.
		assertEquals(null, play.findViewById(R.id.play_pause));
		assertEquals("Signal Fire", ((TextView) play.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(R.drawable.x_btn_land_pause, res(play.findViewById(R.id.play_pause_land).getBackground()));
		// Next from song 3, the last of the four, wraps around to song 0.
		click(R.id.next_land);
		assertEquals(ids[0], service.getSongId());
		assertEquals("Morning Light", ((TextView) play.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void licenceIsCheckedAtStartAndRefusedAgainOnRetry() throws Exception {
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// In this environment the licence check fails, so the start shows the retry dialog.
		assertEquals(app.getString(R.string.unlicensed_dialog_retry_body), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// Retrying refuses again and shows a new dialog, and the screen stays open.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(play.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		// The negative button finishes the activity.
		assertTrue(play.isFinishing());
	}
}
