/*
 * Turns a tap on an artist row into a message for the player's UI handler, carrying the row's tag,
 * which the artist adapter sets to that row's artist.
 */
package lplayer.app.pro;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class ArtistItemClickListener implements AdapterView.OnItemClickListener {
    final ArtistListFragment fragment;

    ArtistItemClickListener(ArtistListFragment artistListFragment) {
        this.fragment = artistListFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Object tag = view.getTag();
        // A row without a tag sends nothing.
        if (tag != null) {
            Message msg = Message.obtain(Play.uiHandler, Play.ARTIST_PLAY, tag);
            // The message carries the clicked artist and is delivered after 300 ms.
            Play.uiHandler.sendMessageDelayed(msg, 300);
        }
    }
}
