/*
 * Does the same work as ArtistArtTask for the genre list. execute gets album ids, the background
 * step asks MediaUtils.getCachedAlbumArt for the first album's art at the list width, and
 * onPostExecute puts it on the row's ImageView. The constructor reads resources through the owner
 * fragment's activity, so the fragment must be attached when the task is created.
 */
package lplayer.app.pro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import lplayer.utils.BitmapWrapperDrawable;

/**
 * Loads one genre's artwork off the UI thread. The result is applied only if the image view still
 * exists.
 */
final class GenreArtTask extends AsyncTask
{
	/**
	 * Pixel width used both to scale the art and, together with the album id, as its cache key.
	 */
	private int artSize = 0;
	/**
	 * Filled from the first execute argument on the background thread.
	 */
	private Long[] artIds;
	final GenreListFragment owner;
	private final WeakReference imageRef;
	
	public GenreArtTask(GenreListFragment act,ImageView imageView)
	{
		super();
		owner = act;
		Context ctx = owner.getActivity();
		// The view is held weakly so a pending task does not keep a discarded row view alive.
		imageRef = new WeakReference(imageView);
		Resources resources = ctx.getResources();
        float dimen = resources.getDimension(R.dimen.albumlist_albumart_width);
        artSize = MediaUtils.dpToPx(ctx, (int)dimen);
	}

    private Drawable loadArt(Long aId[])
    {
    	Drawable result = null;
    	// Only the first album id is used. Null or empty ids, and lookups that throw, all yield
    	// null.
    	if (aId != null && aId.length > 0)
    	{
    		try {
    			result = MediaUtils.getCachedAlbumArt(owner.getActivity().getApplicationContext(), aId[0], artSize);
    		} catch (Exception e) {}
    	}
    	return result;
    }

	private Drawable fetchArt(Long[]... args)
	{
		try{
			// A call with no arguments throws here and is caught, leaving artIds null.
			artIds = args[0];
		} catch (Exception e) {}
		
		Drawable albumArt = null;
		
		// Without ids there is no lookup and no art.
		if(artIds == null)
			return albumArt;		
		
		return loadArt(artIds);
	}
	
	@Override
	protected Object doInBackground(Object... arg0)
	{
		return fetchArt((Long[][])arg0);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		Drawable drawable = (Drawable)result;
		try {
			if(imageRef==null) return;
			ImageView imageView = (ImageView) imageRef.get();
			if(imageView!=null && drawable != null)
			{
				imageView.setImageDrawable(drawable);			
				// The drawable is cast to BitmapWrapperDrawable, and a flagged one drops the
				// background frame. A failed cast is caught and logged.
				if (((BitmapWrapperDrawable)drawable).isFlagged())
					imageView.setBackgroundDrawable(null);
				else
					imageView.setBackgroundResource(R.drawable.album_bg);
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
	}	
}
