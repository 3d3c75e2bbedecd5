package lplayer.app.pro;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final AlbumPagerFragment fragment;
    boolean allowSelect = true;
    boolean selectSent = false;
    int lastPage = -1;
    int scrollState = 2;

    PageChangeListener(AlbumPagerFragment fragment2) {
        this.fragment = fragment2;
    }

    /**
     * Only 0 records page 0 as the last page. Any other value withholds the select message until
     * the offset check below re-enables it.
     */
    @Override
    public final void onPageSelected(int i) {
        if (i == 0) {
            this.lastPage = 0;
            return;
        }
        this.lastPage = -1;
        this.allowSelect = false;
        this.selectSent = false;
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
        // Passes only after onPageScrollStateChanged(1) has been received, since scrollState starts at 2. It also needs
        // the reported position to match the one recorded and a zero offset.
        if (this.scrollState == 1 && this.lastPage == i && f == 0.0f && i2 == 0) {
            this.allowSelect = true;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        this.scrollState = i;
        // notify the player once scrolling has settled
        if (i == 0 && this.allowSelect) {
            Play.uiHandler.sendEmptyMessage(Play.TOGGLE_MENU);
            this.selectSent = true;
        }
    }
}
