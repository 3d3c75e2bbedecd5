package lplayer.app.pro;

import android.os.AsyncTask;

final class RefreshPagerTask extends AsyncTask {
    final AlbumPagerFragment fragment;

    private RefreshPagerTask(AlbumPagerFragment albumPagerFragment) {
        this.fragment = albumPagerFragment;
    }

    RefreshPagerTask(AlbumPagerFragment albumPagerFragment, byte b) {
        this(albumPagerFragment);
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Runs on the main thread after the empty background step, so the adapter is attached on a
        // later pass.
        this.fragment.pager.setAdapter(this.fragment.adapter);
    }
}
