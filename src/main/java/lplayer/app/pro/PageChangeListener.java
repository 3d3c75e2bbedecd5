package lplayer.app.pro;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final AlbumPagerFragment fragment;
    boolean allowSelect = true;
    boolean selectSent = false;
    int lastPage = -1;
    int scrollState = ViewPager.SCROLL_STATE_SETTLING;

    PageChangeListener(AlbumPagerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only 0 records page 0 as the last page. Any other value withholds the select message until
     * the offset check below re-enables it.
     */
    @Override
    public final void onPageSelected(int position) {
        if (position == 0) {
            this.lastPage = 0;
            return;
        }
        this.lastPage = -1;
        this.allowSelect = false;
        this.selectSent = false;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes only after a drag has begun, since scrollState starts as settling. It also needs
        // the reported position to match the one recorded and a zero offset.
        if (this.scrollState == ViewPager.SCROLL_STATE_DRAGGING && this.lastPage == position && positionOffset == 0.0f && positionOffsetPixels == 0) {
            this.allowSelect = true;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        this.scrollState = state;
        // notify the player once scrolling has settled
        if (state == ViewPager.SCROLL_STATE_IDLE && this.allowSelect) {
            Play.uiHandler.sendEmptyMessage(Play.TOGGLE_MENU);
            this.selectSent = true;
        }
    }
}
