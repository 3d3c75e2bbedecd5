package lplayer.app.pro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Album list. Rows are loaded from the media store once, and message 300 updates which album is
 * marked as playing.
 */
public final class AlbumListFragment extends android.support.v4.app.v implements android.support.v4.app.z
{
	/**
	 * This is static so other components can post to the most recently attached instance. Each
	 * a(Activity) call replaces it.
	 */
	public static WeakHandler handler = null;

	public final View a(LayoutInflater inflater, ViewGroup container)
	{
		// Returns null when either argument is missing. The container is not passed to inflate.
		return (inflater == null || container == null) ? null : inflater.inflate(
				R.layout.album_list, null);
	}

	public final void a(Activity activity)
	{
		handler = new WeakHandler(this);
		super.a(activity);
	}

	/**
	 * The query runs only while the adapter is empty, so later calls keep the first load. This
	 * method always returns null.
	 */
	public final android.support.v4.a.a a()
	{
		ArrayList list = null;

		MusicListAdapter adapter = (MusicListAdapter) D();

		if (adapter.getCount() <= 0)
		{
			list = new ArrayList();

			String[] cols = new String[] { MediaStore.Audio.Albums._ID,
					MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST };

			Context context = c();
			ContentResolver resolver = context.getContentResolver();
			String sortOrder = MediaStore.Audio.Albums.ALBUM_KEY;
			Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, cols, null,
					null, sortOrder);
			// A null cursor or an empty result leaves the adapter empty, so the next call queries
			// again.
			if (cursor != null && cursor.moveToFirst())
			{
				String aName = null;
				long aId = 0;
				String aArtist = null;

				do
				{
					aName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM));
					aId = cursor
							.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID));
					aArtist = cursor
							.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST));

					music album = new music();
					album.album = aName;
					album.id = aId;
					album.artist = aArtist;

					list.add(album);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();

			for (music album : (ArrayList<music>) list)
				adapter.add(album);
		}

		return null;
	}

	public final void b_()
	{
		((MusicListAdapter) D()).notifyDataSetChanged();
	}

	public final void a_()
	{
	}

	public final void a(Bundle savedInstanceState)
	{
		super.a(savedInstanceState);

		a(new MusicListAdapter(this, c()));
		C().setSelector(R.drawable.list_selector);
		C().setOnItemClickListener(new AlbumItemClickListener(this));

		h().a(this);
	}

	/**
	 * The adapter is cleared before the superclass call, so a later load fills it afresh.
	 */
	public final void p()
	{
		MusicListAdapter adapter = (MusicListAdapter) D();
		if (adapter != null)
			adapter.clear();

		super.p();
	}

	public final void onMessage(Message msg)
	{
		switch (msg.what)
		{
		// msg.obj must be a music whose albumId becomes the playing id. Any failure, such as a
		// missing adapter or a wrong object type, is ignored.
		case 300:
			music jmSong = (music) msg.obj;
			try
			{
				MusicListAdapter adapter = (MusicListAdapter) C().getAdapter();
				adapter.setPlayingId(jmSong.albumId);
				adapter.notifyDataSetInvalidated();
			}
			catch (Exception e)
			{
			}
			break;
		}
	}
}
