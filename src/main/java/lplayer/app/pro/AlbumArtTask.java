/*
 * Loads one album cover off the UI thread and shows it on a list row's ImageView. The constructor
 * works out the target width from a dimension resource. doInBackground fetches the drawable by
 * album id through MediaUtils.getCachedAlbumArt. onPostExecute sets the image and picks the row
 * background.
 */
package lplayer.app.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import lplayer.utils.BitmapWrapperDrawable;

/**
 * Loads one album row's art off the UI thread; the argument is the album id.
 */
final class AlbumArtTask extends AsyncTask {
	/**
	 * Held weakly so a pending task does not keep the row view alive; if the view is gone when the
	 * task completes, the result is dropped.
	 */
	private final WeakReference imageViewRef;
	private int artworkWidth = 0;
	final AlbumListFragment fragment;

	public AlbumArtTask(AlbumListFragment albumListFragment, ImageView imageView) {
		this.fragment = albumListFragment;
		Context c = albumListFragment.getActivity();
		this.imageViewRef = new WeakReference(imageView);
		// The pixel width passed to getCachedAlbumArt as the size to load.
		this.artworkWidth = MediaUtils.dpToPx(c, (int) c.getResources().getDimension(R.dimen.albumlist_albumart_width));
	}

	@Override
	protected final Object doInBackground(Object... args) {
		Drawable drawable = null;
		if (args != null && args.length > 0) {
			try {
				// Any failure, such as no argument or one that is not a Long, leaves drawable
				// null, and onPostExecute then changes nothing.
				drawable = MediaUtils.getCachedAlbumArt(this.fragment.getActivity().getApplicationContext(), ((Long) args[0]).longValue(), this.artworkWidth);
			} catch (Exception e) {
			}
		}
		return drawable;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Drawable drawable = (Drawable) obj;
		try {
			ImageView imageView = (ImageView) this.imageViewRef.get();
			if (imageView != null && drawable != null) {
				imageView.setImageDrawable(drawable);
				// a flagged drawable goes without the frame
				if (((BitmapWrapperDrawable) drawable).isFlagged()) {
					imageView.setBackgroundDrawable(null);
				} else {
					imageView.setBackgroundResource(R.drawable.album_bg);
				}
			}
		} catch (Exception e) {
			// If the drawable is not a BitmapWrapperDrawable, the cast below the existing comment
			// throws after setImageDrawable, so the image stays but the background is left as it
			// was.
			e.printStackTrace();
		}
	}
}
