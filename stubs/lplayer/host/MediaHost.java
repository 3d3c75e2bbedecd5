/*
 * The scan runs once, inside install(); unlike the device's scanner, nothing afterwards notices
 * new or removed files.
 */
package lplayer.host;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.SupportedFileFormat;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stands in for the device's media scanner and media player back end: registers the media store
 * stand-in, scans a music folder with jaudiotagger into it, and tells Robolectric's MediaPlayer
 * each file's duration by path (PlayService opens the store's _data path). serve()
 * stands in for the system binding clients to a service, which Robolectric leaves undone.
 */
public final class MediaHost {

	private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

	private MediaHost() {
	}

	/** Installs the media store and scans the folder (and its subfolders) into it. */
	public static void install(Context context, File folder) {
		TAGGER_LOG.setLevel(Level.WARNING);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		scan(context, folder.getAbsoluteFile());
	}

	/**
	 * Creates the service and lets every bindService() for it connect to its binder, as the system
	 * would. Returns the service.
	 */
	public static <T extends Service> T serve(Context context, Class<T> cls) {
		T service = Robolectric.buildService(cls).create().get();
		ComponentName name = new ComponentName(context, cls);
		// onBind is called once, here, before any client binds, and every later bindService() gets
		// that same binder; the system would call onBind when the first client binds.
		Shadows.shadowOf((android.app.Application) context.getApplicationContext())
				.setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
		return service;
	}

	private static void scan(Context context, File folder) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory())
				scan(context, file);
			else if (isAudio(file))
				add(context, file);
			else if (file.getName().toLowerCase().endsWith(".m3u"))
				addPlaylist(context, file);
		}
	}

	/** A playlist file becomes a playlist of the store, named by the file, as the scanner does. */
	private static void addPlaylist(Context context, File file) {
		ContentValues v = new ContentValues();
		// Only the name and path are stored. The file's entries are never read, so the playlist
		// has no members, whereas the device's scanner adds each listed song.
		v.put("name", file.getName().substring(0, file.getName().length() - 4));
		v.put("_data", file.getPath());
		context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, v);
	}

	private static boolean isAudio(File file) {
		String name = file.getName().toLowerCase();
		for (SupportedFileFormat format : SupportedFileFormat.values())
			if (name.endsWith("." + format.getFilesuffix()))
				return true;
		return false;
	}

	/** A file jaudiotagger cannot read is skipped, as the scanner skips broken media. */
	private static void add(Context context, File file) {
		AudioFile audio;
		try {
			audio = AudioFileIO.read(file);
		} catch (Exception e) {
			return;
		}
		AudioHeader header = audio.getAudioHeader();
		Tag tag = audio.getTag();
		String name = file.getName();
		// Only MP3 gets millisecond precision: 183.4567 s becomes 183457. Other formats give whole
		// seconds times 1000, such as 183000, where the device store keeps milliseconds.
		int duration = header instanceof MP3AudioHeader
				? (int) Math.round(((MP3AudioHeader) header).getPreciseTrackLength() * 1000)
				: header.getTrackLength() * 1000;

		ContentValues v = new ContentValues();
		v.put("_data", file.getPath());
		v.put("_display_name", name);
		v.put("_size", file.length());
		v.put("title", field(tag, FieldKey.TITLE, name.substring(0, name.lastIndexOf('.'))));
		v.put("artist", field(tag, FieldKey.ARTIST, MediaStore.UNKNOWN_STRING));
		v.put("album", field(tag, FieldKey.ALBUM, file.getParentFile().getName()));
		v.put("genre", field(tag, FieldKey.GENRE, null));
		v.put("track", number(field(tag, FieldKey.TRACK, null)));
		v.put("year", number(field(tag, FieldKey.YEAR, null)));
		v.put("duration", duration);
		v.put("is_music", 1);
		v.put("album_art", writeArt(context, tag, name));

		context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
				new ShadowMediaPlayer.MediaInfo(duration, 0));
	}

	private static String field(Tag tag, FieldKey key, String fallback) {
		String value = null;
		try {
			value = tag == null ? null : tag.getFirst(key);
		} catch (Exception e) {
		}
		return value == null || value.trim().length() == 0 ? fallback : value.trim();
	}

	/** Leading digits only: "2/10" is track 2; null when there are none. */
	private static Integer number(String value) {
		if (value == null)
			return null;
		int end = 0;
		while (end < value.length() && Character.isDigit(value.charAt(end)))
			end++;
		return end == 0 ? null : Integer.valueOf(value.substring(0, end));
	}

	/** Embedded art goes to a file in the app's cache, which the store serves as album art. */
	private static String writeArt(Context context, Tag tag, String name) {
		Artwork art = tag == null ? null : tag.getFirstArtwork();
		if (art == null || art.getBinaryData() == null)
			return null;
		File dir = new File(context.getCacheDir(), "albumart");
		dir.mkdirs();
		File out = new File(dir, name + ".art");
		try {
			FileOutputStream stream = new FileOutputStream(out);
			try {
				stream.write(art.getBinaryData());
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			return null;
		}
		return out.getPath();
	}
}
