/*
 * Each call re-reads the 'song_ids' string from the 'favorites' preferences and splits it, so
 * instances hold no cached state and a fresh one is fine each time. updateFavorite rewrites the
 * whole string after an edit.
 */
package lplayer.app.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Liked song ids, kept in their own preferences file as a comma list in the order they were
 * liked.
 */
public final class FavoriteStore {
	private final SharedPreferences prefs;

	private FavoriteStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("favorites", Context.MODE_PRIVATE);
	}

	public static FavoriteStore getInstance(Context context) {
		return new FavoriteStore(context);
	}

	private ArrayList<String> ids() {
		String list = prefs.getString("song_ids", "");
		// An empty string would split into one empty id, so it is treated as no ids.
		return TextUtils.isEmpty(list) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(list.split(",")));
	}

	public boolean isFavorite(long songId) {
		return ids().contains(String.valueOf(songId));
	}

	/**
	 * Adds or removes the song's id. Returns whether the store was written.
	 */
	public boolean updateFavorite(music song, boolean like) {
		ArrayList<String> ids = ids();
		String id = String.valueOf(song.songId);
		// Removing first keeps each id at most once, and liking again moves it to the end, e.g.
		// '3,5,7' liking 3 gives '5,7,3'.
		ids.remove(id);
		if (like) {
			ids.add(id);
		}
		return prefs.edit().putString("song_ids", TextUtils.join(",", ids)).commit();
	}

	/**
	 * Null when nothing is liked.
	 */
	public long[] getFavoriteIds() {
		ArrayList<String> ids = ids();
		if (ids.isEmpty()) {
			return null;
		}
		long[] list = new long[ids.size()];
		for (int i = 0; i < list.length; i++) {
			// Throws NumberFormatException if a stored entry is not a number.
			list[i] = Long.parseLong(ids.get(i));
		}
		return list;
	}
}
