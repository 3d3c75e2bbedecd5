/*
 * Lists the device's albums from MediaStore in a ListFragment and marks the one now playing.
 * onActivityCreated installs a MusicListAdapter and click listener, then calls initLoader, which
 * leads to onCreateLoader. onCreateLoader queries albums on the calling thread and fills the
 * adapter only when it is empty. onDestroyView empties the adapter, and onMessage moves the
 * now-playing mark when it receives code 300.
 */
package lplayer.app.pro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class AlbumListFragment extends ListFragment implements LoaderManager.LoaderCallbacks
{
	/**
	 * This is static so other components can post to the most recently attached instance. Each
	 * onAttach(Activity) call replaces it.
	 */
	public static AlbumListHandler handler = null;

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflating with a null parent means the container is not used to resolve the layout
		// root's parameters.
		return (inflater == null || container == null) ? null : inflater.inflate(
				R.layout.album_list, null);
	}

	public final void onAttach(Activity activity)
	{
		handler = new AlbumListHandler(this);
		super.onAttach(activity);
	}

	/**
	 * Fills the adapter directly as a side effect and returns null instead of a Loader.
	 */
	public final Loader onCreateLoader(int id, Bundle args)
	{
		ArrayList list = null;

		MusicListAdapter adapter = (MusicListAdapter) getListAdapter();

		// Only an empty adapter is filled, so a repeated call does not append duplicate albums.
		if (adapter.getCount() <= 0)
		{
			list = new ArrayList();

			String[] cols = new String[] { MediaStore.Audio.Albums._ID,
					MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST };

			Context context = getActivity();
			ContentResolver resolver = context.getContentResolver();
			// Sorting by ALBUM_KEY orders albums by MediaStore's normalized album key rather than
			// by the raw title.
			String sortOrder = MediaStore.Audio.Albums.ALBUM_KEY;
			Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, cols, null,
					null, sortOrder);
			// A null cursor, or one with no rows, adds nothing, and the adapter stays empty.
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

					// Each row becomes a music holding the album title in album, the MediaStore
					// album id in id, and the artist.
					music album = new music();
					album.album = aName;
					album.id = aId;
					album.artist = aArtist;

					list.add(album);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();

			// Rows are gathered first and added to the adapter only after the cursor is closed.
			for (music album : (ArrayList<music>) list)
				adapter.add(album);
		}

		return null;
	}

	public final void onLoadFinished(Loader loader, Object data)
	{
		((MusicListAdapter) getListAdapter()).notifyDataSetChanged();
	}

	public final void onLoaderReset(Loader loader)
	{
	}

	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		setListAdapter(new MusicListAdapter(this, getActivity()));
		getListView().setSelector(R.drawable.list_selector);
		getListView().setOnItemClickListener(new AlbumItemClickListener(this));

		getLoaderManager().initLoader(0, null, this);
	}

	public final void onDestroyView()
	{
		// Empties the adapter before the view goes away; onActivityCreated installs a new adapter
		// when the view is created again.
		MusicListAdapter adapter = (MusicListAdapter) getListAdapter();
		if (adapter != null)
			adapter.clear();

		super.onDestroyView();
	}

	/**
	 * Only code 300 is handled. Its obj must be a music whose albumId becomes the adapter's
	 * playing id, and any failure, such as a missing list view or another adapter type, is
	 * silently ignored.
	 */
	public final void onMessage(Message msg)
	{
		switch (msg.what)
		{
		case 300:
			music song = (music) msg.obj;
			try
			{
				MusicListAdapter adapter = (MusicListAdapter) getListView().getAdapter();
				adapter.setPlayingId(song.albumId);
				// Invalidating makes the list rebuild its rows so the now-playing mark moves to
				// the new album.
				adapter.notifyDataSetInvalidated();
			}
			catch (Exception e)
			{
			}
			break;
		}
	}
}
