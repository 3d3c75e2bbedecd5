/*
 * Loads one artist's artwork off the UI thread for a row of ArtistListFragment. execute takes the
 * album ids, and loadFirstArtwork passes the first argument to loadArtwork, which asks
 * MediaUtils.getCachedAlbumArt for the first album's art at the list's art width. onPostExecute
 * then puts the result on the row's ImageView if that view still exists. Nothing is drawn when
 * there are no ids or the lookup fails, so the view keeps what it showed.
 */
package lplayer.app.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import lplayer.utils.BitmapWrapperDrawable;

final class ArtistArtTask extends AsyncTask {
    /**
     * Weak so a discarded row view is not retained; the result is dropped if it has gone.
     */
    private final WeakReference imageViewRef;
    /**
     * The art width in pixels, from R.dimen.albumlist_albumart_width through MediaUtils.dpToPx;
     * with the album id it forms the cache key, so tasks for the same album and width share a
     * bitmap.
     */
    private int artworkWidth = 0;
    final ArtistListFragment fragment;
    /**
     * Set on the background thread from the first execute argument.
     */
    private Long[] albumIds;

    public ArtistArtTask(ArtistListFragment artistListFragment, ImageView imageView) {
        this.fragment = artistListFragment;
        Context c = artistListFragment.getActivity();
        this.imageViewRef = new WeakReference(imageView);
        this.artworkWidth = MediaUtils.dpToPx(c, (int) c.getResources().getDimension(R.dimen.albumlist_albumart_width));
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        return loadFirstArtwork((Long[][]) objArr);
    }

    private Drawable loadFirstArtwork(Long[]... lArr) {
        try {
            // Only the first argument is used; a missing one leaves albumIds null and the result
            // null.
            this.albumIds = lArr[0];
        } catch (Exception e) {
        }
        return this.albumIds == null ? null : loadArtwork(this.albumIds);
    }

    // artwork of the first album stands for the artist
    private Drawable loadArtwork(Long[] lArr) {
        // Stays null for a null or empty id array, as it does for a failed lookup.
        Drawable drawable = null;
        if (lArr != null) {
            if (lArr.length > 0) {
                try {
                    // Any error yields null, which leaves the image view untouched.
                    drawable = MediaUtils.getCachedAlbumArt(this.fragment.getActivity().getApplicationContext(), lArr[0].longValue(), this.artworkWidth);
                } catch (Exception e) {
                }
            }
        }
        return drawable;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Drawable drawable = (Drawable) obj;
        try {
            if (this.imageViewRef != null) {
                ImageView imageView = (ImageView) this.imageViewRef.get();
                if (imageView != null && drawable != null) {
                    imageView.setImageDrawable(drawable);
                    // Assumes the drawable is a BitmapWrapperDrawable; a cast failure is caught
                    // below. A flagged drawable gets no background, otherwise album_bg.
                    if (((BitmapWrapperDrawable) drawable).isFlagged()) {
                        imageView.setBackgroundDrawable(null);
                    } else {
                        imageView.setBackgroundResource(R.drawable.album_bg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
