/*
 * Hosts a ViewPager with album, artist and optional genre lists. The view is inflated in
 * onCreateView and the pager is looked up in onActivityCreated, so setupPager must run after both.
 * It builds and fills the adapter, starts the task that attaches it, and installs a page-change
 * listener.
 */
package lplayer.app.pro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class AlbumPagerFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    ViewPager pager;
    AlbumPagerAdapter adapter;
    private View pagerView;

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Empties the adapter's pages; this needs setupPager to have created the adapter first.
        this.adapter.clearFragments();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Without an inflater or a parent container, no view is made and pagerView stays null.
        if (layoutInflater == null || viewGroup == null) {
            return null;
        }
        this.pagerView = layoutInflater.inflate(R.layout.album_pager, null);
        return this.pagerView;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.pager = (ViewPager) this.pagerView.findViewById(R.id.albumpager);
    }

    public final void setupPager() {
        this.adapter = new AlbumPagerAdapter(this, getChildFragmentManager());
        AlbumListFragment albumListFragment = new AlbumListFragment();
        ArtistListFragment artistListFragment = new ArtistListFragment();
        this.adapter.addFragment(albumListFragment);
        this.adapter.addFragment(artistListFragment);
        // The genre page is added only when the preference allows it, which keeps the list in line
        // with the adapter's fixed count of 2 when the tab is hidden.
        if (!AppPrefs.hideGenreTab(getActivity())) {
            this.adapter.addFragment(new GenreListFragment());
        }
        // the adapter is attached to the pager once the task posts back
        new RefreshPagerTask(this).execute();
        this.pager.setOnPageChangeListener(new PageChangeListener(this));
    }
}
