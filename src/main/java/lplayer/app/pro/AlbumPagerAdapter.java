/*
 * Supplies the pages and tab titles for the album pager: the owning fragment adds pages in order,
 * and the pager then asks for the count, the pages and the titles by position. Positions 0, 1 and
 * 2 map to the albums, artists and genre icons, which the constructor loads once.
 */
package lplayer.app.pro;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.ArrayList;

public final class AlbumPagerAdapter extends FragmentPagerAdapter {
    /**
     * Pages in the order they were added, so a position passed to getItem indexes straight into
     * this list.
     */
    private final ArrayList fragments = new ArrayList();
    final AlbumPagerFragment pagerFragment;
    private Drawable albumsIcon;
    private Drawable artistsIcon;
    private Drawable genreIcon;

    public AlbumPagerAdapter(AlbumPagerFragment albumPagerFragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.pagerFragment = albumPagerFragment;
        // Icons are read through the owning fragment's activity, so that fragment must be attached
        // when the adapter is built.
        this.albumsIcon = albumPagerFragment.getActivity().getResources().getDrawable(R.drawable.title_albums);
        this.artistsIcon = albumPagerFragment.getActivity().getResources().getDrawable(R.drawable.title_artists);
        this.genreIcon = albumPagerFragment.getActivity().getResources().getDrawable(R.drawable.title_genre);
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

    public final void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
    }

    @Override
    public final int getCount() {
        // With the genre tab hidden, the count is fixed at 2, which matches the albums and artists
        // pages the owner always adds first; otherwise it equals the number of added pages, for
        // example 3.
        return AppPrefs.hideGenreTab(this.pagerFragment.getActivity()) ? 2 : this.fragments.size();
    }

    // page titles are icons drawn over a single placeholder character
    @Override
    public final CharSequence getPageTitle(int position) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("0");
        Drawable drawable = null;
        if (position == 0) {
            // ImageSpan draws a drawable within its bounds, so each icon is sized to its own
            // intrinsic width and height here.
            this.albumsIcon.setBounds(0, 0, this.albumsIcon.getIntrinsicWidth(), this.albumsIcon.getIntrinsicHeight());
            drawable = this.albumsIcon;
        } else if (position == 1) {
            this.artistsIcon.setBounds(0, 0, this.artistsIcon.getIntrinsicWidth(), this.artistsIcon.getIntrinsicHeight());
            drawable = this.artistsIcon;
        } else if (position == 2) {
            this.genreIcon.setBounds(0, 0, this.genreIcon.getIntrinsicWidth(), this.genreIcon.getIntrinsicHeight());
            drawable = this.genreIcon;
        }
        // The span covers index 0 to 1, the single placeholder character.
        spannableStringBuilder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    public final void clearFragments() {
        if (this.fragments != null) {
            this.fragments.clear();
        }
    }
}
