/*
 * Shows the MediaStore genres in a ListFragment; each row also carries the album ids of its genre
 * for drawing art. onActivityCreated sets a ListItemAdapter and a GenreItemClickListener, then
 * calls initLoader, which leads to onCreateLoader. onCreateLoader runs queryGenres on the calling
 * thread when the adapter is empty. The static handler is replaced in onCreateView rather than in
 * onAttach.
 */
package lplayer.app.pro;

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

public final class GenreListFragment extends ListFragment implements LoaderManager.LoaderCallbacks
{
	/**
	 * Holds the handler of the last instance whose view was inflated.
	 */
	public static GenreListHandler handler = null;

	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState)
	{
		View view = null;
		if (layoutinflater != null && viewgroup != null)
		{
			// Created only when a view is inflated; a call with a null inflater or container
			// leaves the earlier handler in place.
			handler = new GenreListHandler(this);
			view = layoutinflater.inflate(R.layout.album_list, null);
		}
		return view;
	}

	public final Loader onCreateLoader(int id, Bundle args)
	{
		ArrayList list = null;

		ListItemAdapter adapter = (ListItemAdapter) getListAdapter();

		// Only an empty adapter is filled, so repeated calls do not add the genres twice.
		if (adapter.getCount() <= 0)
		{
			list = queryGenres();

			for (music g : (ArrayList<music>) list)
				adapter.add(g);
		}

		return null;
	}

	public final void onLoadFinished(Loader loader, Object data)
	{
		((ListItemAdapter) getListAdapter()).notifyDataSetChanged();
	}

	public final void onLoaderReset(Loader loader)
	{
	}

	public final void onActivityCreated(Bundle bundle)
	{
		super.onActivityCreated(bundle);

		setListAdapter(new ListItemAdapter(this, getActivity()));
		getListView().setSelector(R.drawable.list_selector);
		getListView().setOnItemClickListener(new GenreItemClickListener(this));

		getLoaderManager().initLoader(0, null, this);
	}

	public final void onDestroyView()
	{
		ListItemAdapter adapter = (ListItemAdapter) getListAdapter();
		if (adapter != null)
			adapter.clear();

		super.onDestroyView();
	}

	public final void onMessage(Message msg)
	{
		switch (msg.what)
		{
		case 300:
			// ListItemAdapter highlights the row whose id equals the value set here, which is
			// taken from the song's albumId.
			music song = (music) msg.obj;
			try
			{
				ListItemAdapter adapter = (ListItemAdapter) getListView().getAdapter();
				adapter.setPlayingId(song.albumId);
				adapter.notifyDataSetInvalidated();
			}
			catch (Exception e)
			{
			}
			break;
		}
	}

	/**
	 * Reads genre ids and names sorted by name. For each genre it also calls
	 * MediaUtils.getAlbumIdsByGenre, so the work grows with the number of genres.
	 */
	private ArrayList queryGenres()
	{
		ArrayList list = new ArrayList();

		String sortOrder = MediaStore.Audio.Genres.NAME;
		String[] cols = new String[] { MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME };

		Context context = getActivity();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, cols, null,
				null, sortOrder);
		// A null or empty cursor returns an empty list.
		if (cursor != null && cursor.moveToFirst())
		{
			String gName = null;
			long gId = 0;

			do
			{
				try
				{
					gName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME));
					gId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID));

					music genre = new music();
					// The genre name goes in album because ListItemAdapter shows media.album as
					// each row's title.
					genre.album = gName;
					genre.id = gId;
					genre.albumIds = MediaUtils.getAlbumIdsByGenre(getActivity(), gName);
					list.add(genre);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}

			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return list;
	}

}
