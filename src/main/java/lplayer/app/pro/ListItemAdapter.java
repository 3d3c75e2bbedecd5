/*
 * Builds the genre list rows from music items. It alternates two row layouts, highlights the row
 * whose id matches playingId, and starts a GenreArtTask for each row's art.
 */
package lplayer.app.pro;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class ListItemAdapter extends ArrayAdapter
{
	final GenreListFragment fragment;
	/**
	 * Stays -1 until setPlayingId is called; a row is highlighted only when its id equals this
	 * value.
	 */
	private long playingId = -1;

	public ListItemAdapter(GenreListFragment frag, Context context)
	{
		super(context, 0);
		fragment = frag;
	}

	public final void setPlayingId(long id)
	{
		playingId = id;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		TextView tvTitle;
		TextView tvArtist;
		ImageView imageView;
		ImageView nowPlaying;
		View view;

		// convertView is not reused, so every call inflates a fresh row; even positions get one
		// layout, odd positions the other.
		if (position % 2 == 0)
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_albumlist_01, null);
		else
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_albumlist_02, null);

		tvTitle = (TextView) view.findViewById(R.id.tv_list_title);
		tvArtist = (TextView) view.findViewById(R.id.tv_list_artist);
		imageView = (ImageView) view.findViewById(R.id.iv_albumart);
		nowPlaying = (ImageView) view.findViewById(R.id.iv_albumlist_now);

		music media = (music) getItem(position);
		// The playing row gets one line with marquee, which scrolls only while the title is
		// selected. Other rows wrap to two lines and end in an ellipsis.
		if (media.id == playingId)
		{
			tvTitle.setSingleLine(true);
			tvTitle.setMaxLines(1);
			tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			nowPlaying.setVisibility(View.VISIBLE);

			tvTitle.setSelected(true);
			tvArtist.setSelected(true);
		}
		else
		{
			tvTitle.setSingleLine(false);
			tvTitle.setMaxLines(2);
			tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		}

		view.setTag(media);

		tvTitle.setText(media.album);
		tvArtist.setText(media.artist);

		try
		{
			// The genre's album id array is the task's single argument. Errors, including
			// OutOfMemoryError, are swallowed, so the row still shows without art.
			new GenreArtTask(fragment, imageView).execute(new Long[][] { media.albumIds });
		}
		catch (OutOfMemoryError e)
		{
		}
		catch (Exception e)
		{
		}

		return view;
	}
}
