/*
 * Forwards Handler messages to AlbumListFragment.onMessage through a weak reference; once the
 * fragment has been collected, later messages are dropped.
 */
package lplayer.app.pro;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class AlbumListHandler extends Handler {
    private final WeakReference fragment;

    AlbumListHandler(AlbumListFragment fragment) {
        this.fragment = new WeakReference(fragment);
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.fragment != null) {
            // get() returns null after collection, which is why the fragment is checked before the
            // call.
            AlbumListFragment albumListFragment = (AlbumListFragment) this.fragment.get();
            if (albumListFragment != null) {
                albumListFragment.onMessage(message);
            }
        }
    }
}
