/*
 * Unlike the device's media store, the database lives in memory and is lost with the provider, and
 * only insert changes it: delete and update change nothing and return 0. getType also gives no
 * MIME type.
 */
package lplayer.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the device's media store (authority "media"). One SQLite table of audio files,
 * filled through insert() by the media scanner stand-in (MediaHost); albums, artists and genres are
 * views over it, named by the MediaStore columns, so the app's selections and sort orders run as
 * sent. Album art is served as a file for content://media/external/audio/albumart/<album id>.
 */
public class MediaStoreProvider extends ContentProvider {

	private static final String[] SCHEMA = {
		"CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
				+ " _size INTEGER, title TEXT, title_key TEXT, artist TEXT,"
				+ " artist_id INTEGER, artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT,"
				+ " track INTEGER, duration INTEGER, year INTEGER, is_music INTEGER, genre TEXT,"
				+ " genre_id INTEGER, album_art TEXT)",
		"CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album_key, artist, artist_id,"
				+ " artist_key, count(*) AS numsongs, count(*) AS number_of_songs, max(album_art) AS album_art,"
				+ " min(year) AS minyear, max(year) AS maxyear FROM audio WHERE is_music=1 GROUP BY album_id",
		"CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
				+ " count(DISTINCT album_id) AS number_of_albums, count(*) AS number_of_tracks"
				+ " FROM audio WHERE is_music=1 GROUP BY artist_id",
		"CREATE VIEW genres AS SELECT genre_id AS _id, genre AS name FROM audio"
				+ " WHERE genre_id IS NOT NULL GROUP BY genre_id",
		"CREATE VIEW genres_members AS SELECT *, _id AS audio_id FROM audio WHERE genre_id IS NOT NULL",
		"CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
				+ " date_added INTEGER, date_modified INTEGER)",
	};

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String sql : SCHEMA)
			db.execSQL(sql);
		return true;
	}

	@Override
	public void shutdown() {
		db.close();
	}

	/**
	 * Maps .../audio/<kind>[/<id>[/<sub>]] to a table or view and the where clause its path id
	 * makes; the id goes first into args. albumart/<id> is the album's row, media/<id>/albumart the
	 * song's. Null for a path the store does not serve.
	 */
	private static String[] route(Uri uri, List<String> args) {
		List<String> seg = uri.getPathSegments();
		if (seg.size() < 3 || seg.size() > 5 || !"audio".equals(seg.get(1)))
			return null;
		String kind = seg.get(2);
		String table = "media".equals(kind) ? "audio" : "albumart".equals(kind) ? "albums" : kind;
		if (!Arrays.asList("audio", "albums", "artists", "genres", "playlists").contains(table))
			return null;
		if (seg.size() == 3)
			return new String[] { table, null };
		args.add(seg.get(3));
		String sub = seg.size() == 4 ? "" : seg.get(4);
		if (sub.equals("") || "audio".equals(table) && "albumart".equals(sub))
			return new String[] { table, "_id=?" };
		if ("genres".equals(table) && "members".equals(sub))
			return new String[] { "genres_members", "genre_id=?" };
		if ("artists".equals(table) && "albums".equals(sub))
			return new String[] { "albums", "artist_id=?" };
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> args = new ArrayList<String>();
		String[] target = route(uri, args);
		if (target == null || uri.getPathSegments().contains("albumart"))
			return null;
		String where = target[1];
		if (selection != null && selection.length() > 0)
			where = where == null ? selection : where + " AND (" + selection + ")";
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		Cursor c = db.query(target[0], projection, where, args.toArray(new String[0]), null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Adds one scanned file (or a playlist by name and path). Album, artist and genre ids are given by name, as the device groups
	 * them; the sort keys are the lower-cased names.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.getPathSegments().contains("playlists"))
			return ContentUris.withAppendedId(uri, db.insertOrThrow("playlists", null, values));
		ContentValues v = new ContentValues(values);
		// Ids go by name alone, so two same-named albums in different folders share one album_id,
		// which the device store keeps apart. The first name in an empty table gets ifnull(max, 0)
		// + 1 = 1, and the next new name gets 2.
		v.put("album_id", idFor("album", v.getAsString("album")));
		v.put("artist_id", idFor("artist", v.getAsString("artist")));
		String genre = v.getAsString("genre");
		if (genre != null && genre.length() > 0)
			v.put("genre_id", idFor("genre", genre));
		for (String name : new String[] { "title", "artist", "album" })
			v.put(name + "_key", v.getAsString(name).toLowerCase());
		long id = db.insertOrThrow("audio", null, v);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
	}

	private long idFor(String column, String name) {
		String sql = "SELECT ifnull((SELECT " + column + "_id FROM audio WHERE " + column
				+ "=? LIMIT 1), (SELECT ifnull(max(" + column + "_id), 0) + 1 FROM audio))";
		return DatabaseUtils.longForQuery(db, sql, new String[] { name });
	}

	/**
	 * Album art: albumart/<album id>, or media/<song id>/albumart; the file the scanner wrote.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		List<String> args = new ArrayList<String>();
		String[] target = route(uri, args);
		String art = null;
		if (target != null && args.size() == 1 && uri.getPathSegments().contains("albumart"))
			art = DatabaseUtils.stringForQuery(db, "SELECT ifnull(max(album_art), '') FROM " + target[0]
					+ " WHERE " + target[1], args.toArray(new String[0]));
		if (art == null || art.length() == 0)
			throw new FileNotFoundException("No album art for " + uri);
		return ParcelFileDescriptor.open(new File(art), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
