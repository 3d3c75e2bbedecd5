/*
 * Reads and writes the app's settings in the default SharedPreferences through static helpers that
 * share one lazily cached instance. Every method first calls getPrefs so the cache is filled
 * before the static field is used, and the setters save with commit(), which writes synchronously
 * and returns whether the write succeeded. initDefaults seeds the first-run values and registers
 * the media-button receiver. registerMediaButton and unregisterMediaButton wrap the AudioManager
 * calls used when that setting changes. Getter defaults apply only to keys that were never
 * written, and several differ from the values initDefaults seeds.
 */
package lplayer.app.pro;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import java.io.File;

public final class AppPrefs {
	/**
	 * Null until the first getPrefs call; later calls reuse it whatever context they pass.
	 */
	private static SharedPreferences prefs = null;

	/**
	 * Fills the cache on first use; the other helpers ignore its return value and read the field
	 * directly.
	 */
	public static SharedPreferences getPrefs(final Context context) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return prefs;
	}

	public static boolean setViewCategory(final Context context, final int value) {
		getPrefs(context);
		// Stored under "cur_viewcategory"; getViewCategory returns 1 while it was never set.
		return prefs.edit().putInt("cur_viewcategory", value).commit();
	}

	public static boolean setEqType(final Context context, final String value) {
		getPrefs(context);
		return prefs.edit().putString("eq_type", value).commit();
	}

	/**
	 * The image chosen in ArtSearchList as the art of the songs in folder; "" when none was.
	 */
	public static String getFolderArt(final Context context, final File folder) {
		getPrefs(context);
		// The key is the absolute path string, so a folder at /sdcard/Music is stored under
		// "folderArt:/sdcard/Music", and another spelling of the same path gets a separate entry.
		return prefs.getString("folderArt:" + folder.getAbsolutePath(), "");
	}

	public static boolean setFolderArt(final Context context, final File folder, final String imagePath) {
		getPrefs(context);
		return prefs.edit().putString("folderArt:" + folder.getAbsolutePath(), imagePath).commit();
	}

	public static boolean setString(final Context context, final String key, final String value) {
		getPrefs(context);
		return prefs.edit().putString(key, value).commit();
	}

	public static boolean setPlayFavorite(final Context context, final boolean isFavorites) {
		getPrefs(context);
		return prefs.edit().putBoolean("play_favorite", isFavorites).commit();
	}

	public static String getString(final Context context, final String key) {
		getPrefs(context);
		// Returns "" for a key that was never set.
		return prefs.getString(key, "");
	}

	public static boolean initDefaults(final Context context) {
		getPrefs(context);
		// The presence of "useEmbededAlbumArt" is the first-run marker; every listed default is
		// written in one commit, so once it exists nothing here is rewritten, even if other keys
		// are removed later.
		if (!prefs.contains("useEmbededAlbumArt")) {
			prefs.edit().putBoolean("useEmbededAlbumArt", true).putBoolean("useHeadsetMediaButton", true)
					.putBoolean("useResumeAfterHangup", true).putBoolean("play_favorite", false)
					.putBoolean("toggleRotation", true).putBoolean("toggleWake", false)
					.putBoolean("usePortraitAlbumArtMoving", false).putBoolean("useFullscreen", true)
					.putString("orientation", "sensor").putString("eq_type", "1").putBoolean("useVinylNoise", false)
					.putBoolean("hideGenreTab", true)
					.commit();

			// The media-button receiver is registered only on this first run, and true tells the
			// caller that the defaults were just written.
			registerMediaButton(context);
			return true;
		} else {
			return false;
		}
	}

	public static boolean setToggleWake(final Context context, final boolean isToggleWake) {
		getPrefs(context);
		return prefs.edit().putBoolean("toggleWake", isToggleWake).commit();
	}

	public static SharedPreferences.Editor getEditor(final Context context) {
		getPrefs(context);
		// The caller must commit or apply the returned editor, or nothing is saved.
		return prefs.edit();
	}

	public static boolean getBoolean(final Context context, final String key) {
		getPrefs(context);
		// Missing keys read as false.
		return prefs.getBoolean(key, false);
	}

	public static boolean setToggleRotation(final Context context, final boolean isToggleRotation) {
		getPrefs(context);
		return prefs.edit().putBoolean("toggleRotation", isToggleRotation).commit();
	}

	public static boolean useEmbededAlbumArt(final Context context) {
		getPrefs(context);
		// Reads false until initDefaults has written true.
		return prefs.getBoolean("useEmbededAlbumArt", false);
	}

	public static boolean setUseEqualizer(final Context context, final boolean isUseEqualizer) {
		getPrefs(context);
		return prefs.edit().putBoolean("useEqualizer", isUseEqualizer).commit();
	}

	public static boolean useHeadsetMediaButton(final Context context) {
		getPrefs(context);
		return prefs.getBoolean("useHeadsetMediaButton", false);
	}

	public static boolean setUseBassboost(final Context context, final boolean isUseBassboost) {
		getPrefs(context);
		return prefs.edit().putBoolean("useBassboost", isUseBassboost).commit();
	}

	public static boolean useResumeAfterHangup(final Context context) {
		getPrefs(context);
		return prefs.getBoolean("useResumeAfterHangup", false);
	}

	public static boolean setUseVirtualizer(final Context context, final boolean isUseVirtualizer) {
		getPrefs(context);
		return prefs.edit().putBoolean("useVirtualizer", isUseVirtualizer).commit();
	}

	public static boolean isSephiaEffect(final Context context) {
		getPrefs(context);
		return prefs.getBoolean("sephiaEff", false);
	}

	public static boolean setShowLyrics(final Context context, final boolean isShowLyrics) {
		getPrefs(context);
		return prefs.edit().putBoolean("showLyrics", isShowLyrics).commit();
	}

	public static String getOrientation(final Context context) {
		getPrefs(context);
		// Uses the same "sensor" default that initDefaults writes, so the result is identical
		// before and after the first run.
		return prefs.getString("orientation", "sensor");
	}

	public static boolean isPlayFavorite(final Context context) {
		getPrefs(context);
		return prefs.getBoolean("play_favorite", false);
	}

	public static boolean usePortraitAlbumArtMoving(final Context context) {
		getPrefs(context);
		return prefs.getBoolean("usePortraitAlbumArtMoving", false);
	}

	public static int getViewCategory(final Context context) {
		getPrefs(context);
		return prefs.getInt("cur_viewcategory", 1);
	}

	public static boolean isToggleWake(final Context context) {
		getPrefs(context);
		return prefs.getBoolean("toggleWake", false);
	}

	public static boolean isToggleRotation(final Context context) {
		getPrefs(context);
		return prefs.getBoolean("toggleRotation", false);
	}

	public static boolean useEqualizer(final Context context) {
		getPrefs(context);
		return prefs.getBoolean("useEqualizer", false);
	}

	public static String getEqType(final Context context) {
		getPrefs(context);
		// Reads "0" for a missing key while initDefaults writes "1", so the value changes once the
		// first-run defaults exist.
		return prefs.getString("eq_type", "0");
	}

	public static boolean useVinylNoise(final Context context) {
		getPrefs(context);
		return prefs.getBoolean("useVinylNoise", false);
	}

	public static boolean useBassboost(final Context context) {
		getPrefs(context);
		return prefs.getBoolean("useBassboost", false);
	}

	public static boolean useVirtualizer(final Context context) {
		getPrefs(context);
		return prefs.getBoolean("useVirtualizer", false);
	}

	public static boolean useReverbPreset(final Context context) {
		getPrefs(context);
		// "useReverbPreset" has no setter here and is not seeded by initDefaults, so it reads
		// false unless written through getEditor.
		return prefs.getBoolean("useReverbPreset", false);
	}

	@TargetApi(8)
	public static void registerMediaButton(final Context context) {
		// Registers MediaButtonIntentReceiver with AudioManager; the annotation marks API level 8
		// as the level this call needs.
		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.registerMediaButtonEventReceiver(new ComponentName(context, MediaButtonIntentReceiver.class));
	}

	public static boolean hideGenreTab(final Context context) {
		getPrefs(context);
		// Defaults to true, the same value initDefaults writes.
		return prefs.getBoolean("hideGenreTab", true);
	}

	public static boolean showLyrics(final Context context) {
		getPrefs(context);
		// Defaults to true and is not seeded by initDefaults, so lyrics show until
		// setShowLyrics(false) is called.
		return prefs.getBoolean("showLyrics", true);
	}

	@TargetApi(8)
	public static void unregisterMediaButton(final Context context) {
		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Mirrors registerMediaButton, removing the same receiver component.
		audioManager.unregisterMediaButtonEventReceiver(new ComponentName(context, MediaButtonIntentReceiver.class));
	}
}
