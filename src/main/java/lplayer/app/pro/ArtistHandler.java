/*
 * Forwards messages to the artist list fragment through a weak reference, so a pending message
 * does not keep the fragment alive and is dropped once the fragment is collected.
 */
package lplayer.app.pro;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ArtistHandler extends Handler {
    private final WeakReference fragment;

    ArtistHandler(ArtistListFragment fragment) {
        this.fragment = new WeakReference(fragment);
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.fragment != null) {
            ArtistListFragment artistListFragment = (ArtistListFragment) this.fragment.get();
            if (artistListFragment != null) {
                artistListFragment.handleSelection(message);
            }
        }
    }
}
