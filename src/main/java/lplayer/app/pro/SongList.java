/*
 * Loads all MediaStore audio flagged as music into one group for an expandable song list, and can
 * return the favorite song ids to the activity that started it. onCreate sets the layout and posts
 * an ExpandListRunnable with the list view 500 ms later. loadSongs rebuilds headers and
 * songGroups. onDestroy drops both lists and recycles the views, and onBtnPlayfavorite sends the
 * favorites back as the activity result.
 */
package lplayer.app.pro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

public class SongList extends Activity
{
	/**
	 * songGroups holds lists of music and headers holds one music per group, kept at matching
	 * indices.
	 */
	ArrayList songGroups = new ArrayList();
	ArrayList headers = new ArrayList();

	SongExpandableAdapter listAdapter = null;

	public final boolean loadSongs()
	{
		Cursor cursor = null;

		String[] columns = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.IS_MUSIC };

		// Clearing first makes each call rebuild the data rather than append to it.
		headers.clear();
		songGroups.clear();

		ContentResolver resolver = getContentResolver();
		// Only rows with IS_MUSIC=1 are returned, sorted by album key and then track number, so
		// each album's songs sit together in track order.
		cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
				MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.ALBUM_KEY + ","
						+ MediaStore.Audio.Media.TRACK);

		if (cursor.moveToFirst())
		{
			ArrayList songs = null;

			music song = new music();
			// One empty music is the only header, so every song falls into a single group.
			headers.add(song);

			songs = new ArrayList();

			do
			{
				// getColumnIndex returns -1 for a missing column rather than throwing.
				int mediaIdx = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
				int artistIdx = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				int albumIdx = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
				int titleIdx = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				int pathIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

				int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
				// A row whose IS_MUSIC is 0 is skipped.
				if (isMusic > 0)
				{
					song = new music();
					song.id = cursor.getLong(mediaIdx);
					song.artist = cursor.getString(artistIdx);
					song.album = cursor.getString(albumIdx);
					song.title = cursor.getString(titleIdx);
					song.path = cursor.getString(pathIdx);
					songs.add(song);
				}
			} while (cursor.moveToNext());

			// The group is added even if every row was skipped, so any cursor with rows gives one
			// group.
			songGroups.add(songs);
		}
		cursor.close();

		// True only when the cursor had at least one row; with no rows, both lists stay empty and
		// this returns false.
		return songGroups.size() > 0 && headers.size() > 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.songlist);

		ExpandableListView listView = (ExpandableListView) findViewById(R.id.songlist);

		listView.postDelayed(new ExpandListRunnable(this, listView), 500);
	}

	@Override
	public void onDestroy()
	{
		// Both lists are null after this, so loadSongs must not run afterwards.
		if (headers != null)
		{
			headers.clear();
			headers = null;
		}

		if (songGroups != null)
		{
			songGroups.clear();
			songGroups = null;
		}

		ViewRecycler.recycle(getWindow().getDecorView());
		System.gc();

		super.onDestroy();
	}

	/**
	 * Called from the layout's button. A non-null id array, even an empty one, goes back on the
	 * launching intent with position 0 and isFavorite true, as RESULT_OK, and the activity
	 * finishes. A null array shows a toast and the activity stays open.
	 */
	public void onBtnPlayfavorite(View v)
	{
		long[] list = FavoriteStore.getInstance(getApplicationContext()).getFavoriteIds();
		if (list != null)
		{
			Intent intent = getIntent();
			intent.putExtra("media_arr", list);
			intent.putExtra("media_position", 0);
			intent.putExtra("isFavorite", true);
			setResult(RESULT_OK, intent);
			finish();
		}
		else
			MediaUtils.showToastMessage(getApplicationContext(), R.string.ts_no_favorite);
	}
}
