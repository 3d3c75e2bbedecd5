/*
 * Lists the device's artists from the media store. onActivityCreated installs an ArtistAdapter and
 * a click listener, then starts loader 0. onCreateLoader fills the adapter synchronously from
 * queryArtists when the adapter is empty, and it returns no loader. A static handler, replaced on
 * each onCreateView, routes selection messages to handleSelection, which marks the chosen artist
 * in the adapter. The adapter is cleared when the view is destroyed.
 */
package lplayer.app.pro;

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
import java.util.Iterator;

public final class ArtistListFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
    /**
     * Static, so other code can post to whichever instance created its view last.
     */
    public static ArtistHandler handler = null;

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        ((ArtistAdapter) getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        ArtistAdapter artistAdapter = (ArtistAdapter) getListAdapter();
        // The query runs only when the adapter is empty, so creating the loader again while rows
        // remain does not add duplicates.
        if (artistAdapter.getCount() <= 0) {
            Iterator it = queryArtists().iterator();
            while (it.hasNext()) {
                artistAdapter.add((music) it.next());
            }
        }
        return null;
    }

    @Override
    public final void onDestroyView() {
        ArtistAdapter artistAdapter = (ArtistAdapter)getListAdapter();
        if (artistAdapter != null) {
            artistAdapter.clear();
        }
        super.onDestroyView();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        if (layoutInflater == null || viewGroup == null) {
            return null;
        }
        // Made here so that the handler points at this instance once its view exists.
        handler = new ArtistHandler(this);
        return layoutInflater.inflate(R.layout.album_list, null);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The adapter must be set before getListView() is used below.
        setListAdapter(new ArtistAdapter(this, getActivity()));
        getListView().setSelector(R.drawable.list_selector);
        getListView().setOnItemClickListener(new ArtistItemClickListener(this));
        getLoaderManager().initLoader(0, null, this);
    }

    public final void handleSelection(Message message) {
        switch (message.what) {
            // Only code 300 is handled, and its object is treated as a music item whose id becomes
            // the highlighted one.
            case 300:
                music song = (music) message.obj;
                try {
                    ArtistAdapter artistAdapter = (ArtistAdapter) getListView().getAdapter();
                    artistAdapter.setSelectedId(song.id);
                    // This makes the list redraw its rows, so the previous and the new highlight
                    // both update.
                    artistAdapter.notifyDataSetInvalidated();
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                return;
        }
    }

    private ArrayList queryArtists() {
        ArrayList artists = new ArrayList();
        String[] columns = new String[]{"_id", "artist", "artist_key", "number_of_albums", "number_of_tracks"};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, columns, null, null, "artist_key");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    String artistName = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                    String idText = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    String albumCount = cursor.getString(cursor.getColumnIndexOrThrow("number_of_albums"));
                    music artist = new music();
                    artist.title = artistName;
                    artist.id = Long.parseLong(idText);
                    // Each artist triggers a further lookup of its album ids by artist name.
                    artist.albumIds = MediaUtils.getAlbumIdsByArtist(getActivity(), artistName);
                    artist.albumCount = albumCount;
                    artists.add(artist);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed whether or not it returned any rows.
        if (cursor != null) {
            cursor.close();
        }
        return artists;
    }
}
