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
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The tag is the music set on each row by ArtistAdapter. Rows without a tag are ignored.
        Object tag = view.getTag();
        if (tag != null) {
            Message obtain = Message.obtain(Play.uiHandler, Play.ARTIST_PLAY, tag);
            // Message 205 carries the clicked artist and is delivered after 300 ms.
            Play.uiHandler.sendMessageDelayed(obtain, 300);
        }
    }
}
