/*
 * Static helpers shared across the player. service is the bound IPlayService that other screens
 * read; bindService starts PlayService, then binds, and returns a ServiceBinding that
 * unbindService needs later. Album art comes from the media store's albumart provider, scaled to a
 * width and wrapped in BitmapWrapperDrawable, and getCachedAlbumArt adds an in-memory cache for
 * the lists. getAlbumArt takes an image from the song's folder instead. The id queries return
 * plain or de-duplicated id arrays in the order each query sorts by.
 */
package lplayer.app.pro;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;

import lplayer.utils.BitmapWrapperDrawable;

/**
 * Shared helpers: the bound service, media store look-ups, album art and formatting.
 */
public final class MediaUtils {

	/**
	 * Set while Play is bound to PlayService, null otherwise.
	 */
	public static IPlayService service = null;

	/**
	 * Edge length in pixels of the player's album art.
	 */
	public static int albumArtSize = 0;

	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	/**
	 * Holds at most 32 bitmaps, counted by entry and not by memory. Keys are 'albumId:size', e.g.
	 * '12:180', so one album at two widths takes two entries.
	 */
	private static final LruCache<String, Bitmap> artCache = new LruCache<String, Bitmap>(32);

	// the art spans the screen's shorter side
	public static void updateAlbumArtSize(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// e.g. a 720x1280 screen gives 720 in either orientation.
		albumArtSize = Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Starts PlayService and binds to it. Returns null when the bind fails.
	 */
	public static ServiceBinding bindService(Context context, ServiceConnection connection) {
		Intent intent = new Intent(context, PlayService.class);
		// Started before binding so the service keeps running after the last unbind; flags 0 means
		// the bind alone would not create it.
		context.startService(intent);
		if (context.bindService(intent, connection, 0)) {
			return new ServiceBinding(context, connection);
		}
		return null;
	}

	public static void unbindService(ServiceBinding binding) {
		if (binding != null) {
			// Needs the same context and connection the bind used, which the binding keeps.
			binding.context.unbindService(binding.connection);
		}
	}

	/**
	 * Audio session of the bound service's player, for the system effect panel. The service
	 * runs in this process, so the binder is PlayServiceBridge.
	 */
	public static int getAudioSessionId() {
		// Needs a bound service; with service null this throws a NullPointerException.
		return ((PlayService) ((PlayServiceBridge) service).service.get()).getAudioSessionId();
	}

	/**
	 * "MM:SS", or "HH:MM:SS" from one hour on.
	 */
	public static String formatDuration(Context context, long seconds) {
		if (seconds >= 3600) {
			// e.g. 3725 s gives '01:02:05' and 125 s gives '02:05'.
			return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static int dpToPx(Context context, int dp) {
		// e.g. 48 dp at density 1.5 gives 72 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static void showToastMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A content uri is looked up in the media store; a plain path, which may hold '#', '?' or '%',
	 * is returned unchanged, and any other uri gives its path.
	 */
	public static String getFilePath(Context context, Uri uri) {
		// A content uri resolves to the DATA column of its first row; no row, or a null cursor,
		// falls through to the path logic below.
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return uri.getScheme() == null ? uri.toString() : uri.getPath();
	}

	private static Bitmap scale(Bitmap bitmap, int size) {
		// Null, a non-positive size, or a width already equal to size returns the bitmap
		// unchanged. Otherwise it is scaled to size wide with its aspect kept, e.g. 500x400 at 250
		// gives 250x200, and the height is never below 1.
		if (bitmap == null || size <= 0 || bitmap.getWidth() == size) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, size, Math.max(1, size * bitmap.getHeight() / bitmap.getWidth()), true);
	}

	/**
	 * Any failure, including an album with no art file, gives null; the stream is closed in every
	 * case.
	 */
	private static Bitmap readAlbumArt(Context context, long albumId, int size) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
			return scale(BitmapFactory.decodeStream(in), size);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The media store's art for the album, size pixels wide; null when it has none.
	 */
	public static BitmapWrapperDrawable getAlbumArtDrawable(Context context, long albumId, int size) {
		Bitmap bitmap = readAlbumArt(context, albumId, size);
		return bitmap == null ? null : new BitmapWrapperDrawable(bitmap);
	}

	/**
	 * Same as getAlbumArtDrawable, but keeps the last bitmaps read for the album lists.
	 */
	public static Drawable getCachedAlbumArt(Context context, long albumId, int size) {
		// The width is part of the key, so the same album asked for at another size is read again.
		String key = albumId + ":" + size;
		Bitmap bitmap = artCache.get(key);
		if (bitmap == null) {
			bitmap = readAlbumArt(context, albumId, size);
			if (bitmap == null) {
				return null;
			}
			// Only successful reads are cached, so an album without art is read again on each
			// call.
			artCache.put(key, bitmap);
		}
		// Each call wraps the cached bitmap in a new drawable, so several views share one bitmap.
		return new BitmapWrapperDrawable(bitmap);
	}

	/**
	 * Art found beside the playing file, for when embedded art is off; null when the folder
	 * holds none.
	 */
	public static Drawable getAlbumArt(Context context, long albumId, String path, int size) {
		if (path == null) {
			return null;
		}
		// The playing path may be a content uri or a plain path; getFilePath turns it into a file,
		// and that file's parent folder is searched.
		File image = getFolderArtFile(context, new File(getFilePath(context, Uri.parse(path))).getParentFile());
		Bitmap bitmap = image == null ? null : scale(BitmapFactory.decodeFile(image.getPath()), size);
		return bitmap == null ? null : new BitmapWrapperDrawable(bitmap);
	}

	/**
	 * The image chosen for the folder in ArtSearchList, else its first image; null when it holds
	 * none.
	 */
	private static File getFolderArtFile(Context context, File folder) {
		if (folder == null) {
			return null;
		}
		// A stored choice that no longer exists as a file falls back to the folder's first image
		// in sorted order.
		File chosen = new File(AppPrefs.getFolderArt(context, folder));
		if (chosen.isFile()) {
			return chosen;
		}
		File[] images = ArtSearchList.listImages(folder);
		return images.length == 0 ? null : images[0];
	}

	/**
	 * The default art, flagged so that lists show it without a frame.
	 */
	public static Drawable getDefaultArt(Context context, int size) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.albumart_default_01);
		// true flags the drawable, which ArtistArtTask and GenreArtTask read to drop the album_bg
		// frame.
		return new BitmapWrapperDrawable(scale(bitmap, size), true);
	}

	/**
	 * Reads one long column per row in the given sort order; a null cursor gives an empty array,
	 * never null.
	 */
	private static long[] queryIds(Context context, Uri uri, String column, String where, String[] args, String sortOrder) {
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, where, args, sortOrder);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ids.add(cursor.getLong(0));
			}
			cursor.close();
		}
		long[] list = new long[ids.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = ids.get(i);
		}
		return list;
	}

	// distinct ids, first seen first
	private static Long[] distinct(long[] ids) {
		// e.g. [4, 2, 4, 7] gives [4, 2, 7].
		LinkedHashSet<Long> set = new LinkedHashSet<Long>();
		for (long id : ids) {
			set.add(id);
		}
		return set.toArray(new Long[set.size()]);
	}

	public static long[] getTrackIdsByAlbum(Context context, String album) {
		return queryIds(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_MUSIC + "=1 and "
				+ MediaStore.Audio.Media.ALBUM + "=?", new String[] { album }, MediaStore.Audio.Media.TRACK);
	}

	public static long[] getTrackIdsByArtist(Context context, String artist) {
		// Sorted by album key, then track number, so each album's songs stay together.
		return queryIds(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_MUSIC + "=1 and "
				+ MediaStore.Audio.Media.ARTIST + "=?", new String[] { artist }, MediaStore.Audio.Media.ALBUM_KEY + "," + MediaStore.Audio.Media.TRACK);
	}

	public static long[] getGenreTrackIds(Context context, long genreId) {
		return queryIds(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId), MediaStore.Audio.Genres.Members.AUDIO_ID,
				MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.ALBUM_KEY + "," + MediaStore.Audio.Media.TRACK);
	}

	public static Long[] getAlbumIdsByArtist(Context context, String artist) {
		return distinct(queryIds(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ARTIST + "=?",
				new String[] { artist }, MediaStore.Audio.Albums.ALBUM_KEY));
	}

	public static Long[] getAlbumIdsByGenre(Context context, String genre) {
		// Works in two steps: first the genre's id by name, then the album id of each member song,
		// de-duplicated in album-key order. An unknown name gives an empty array.
		long[] genreIds = queryIds(context, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME + "=?",
				new String[] { genre }, null);
		// a genre name stands for one genre
		return genreIds.length == 0 ? new Long[0] : distinct(queryIds(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreIds[0]),
				MediaStore.Audio.Media.ALBUM_ID, null, null, MediaStore.Audio.Media.ALBUM_KEY));
	}

	/**
	 * Id of the mounted storage's file system, -1 when the media store gives none.
	 */
	public static int getFsId(Context context) {
		// The first column of the first row is taken as the id.
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://media/external/fs_id"), null, null, null, null);
		int id = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			cursor.close();
		}
		return id;
	}
}
