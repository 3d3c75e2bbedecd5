/*
 * Does no background work; onPostExecute runs on the main thread and attaches the fragment's
 * adapter to its pager.
 */
package lplayer.app.pro;

import android.os.AsyncTask;

final class RefreshPagerTask extends AsyncTask {
    final AlbumPagerFragment fragment;

    RefreshPagerTask(AlbumPagerFragment albumPagerFragment) {
        this.fragment = albumPagerFragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.fragment.pager.setAdapter(this.fragment.adapter);
    }
}
