/*
 * Builds album-list rows from music items. Rows alternate between two layouts and show album and
 * artist text. The row whose id matches setPlayingId gets a now-playing marker, and each row's
 * album art is loaded through its own AlbumArtTask.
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

public final class MusicListAdapter extends ArrayAdapter {
	final AlbumListFragment fragment;
	/**
	 * Starts at -1; a row is treated as playing only when its music id equals this value.
	 */
	private long m_playingId = -1l;

	public MusicListAdapter(final AlbumListFragment fragment, final Context context) {
		super(context, 0);
		this.fragment = fragment;
	}

	
	public final void setPlayingId(final long id) {
		m_playingId = id;
	}
	
	@Override
	public final View getView(final int position, final View view, final ViewGroup group) {

	    View convertView = view;
		// Even positions use item_albumlist_01 and odd ones item_albumlist_02, so position 4 gets
		// 01 and position 5 gets 02.
		if (position % 2 == 0) {
	         convertView=LayoutInflater.from(getContext()).inflate(R.layout.item_albumlist_01, null);
	    } else{
	         convertView=LayoutInflater.from(getContext()).inflate(R.layout.item_albumlist_02, null);
	    }
		
		
		final TextView title = ((TextView) convertView.findViewById(R.id.tv_list_title));
		final TextView artist = ((TextView) convertView.findViewById(R.id.tv_list_artist));
		final ImageView artView = (ImageView) convertView.findViewById(R.id.iv_albumart);
		final ImageView nowPlayingView = (ImageView) convertView.findViewById(R.id.iv_albumlist_now);
		
		final music musicItem = (music) getItem(position);
		
		// The playing row shows a one-line marquee title, and setSelected(true) is needed for
		// marquee text to scroll; other rows wrap to two lines with an ellipsis at the end.
		if(musicItem.id == m_playingId)
		{
			title.setSingleLine(true);
			title.setMaxLines(1);
			title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			nowPlayingView.setVisibility(View.VISIBLE);
			title.setSelected(true);
			artist.setSelected(true);
		}
		else{
			title.setSingleLine(false);
			title.setMaxLines(2);
			title.setEllipsize(TextUtils.TruncateAt.END);

		}
		convertView.setTag(musicItem);
		title.setText(musicItem.album);
		artist.setText(musicItem.artist);

		// A new task is started on every getView call with the song id as its argument; any
		// failure to create or start it, including OutOfMemoryError, is swallowed so the row is
		// still returned.
		try {
			final AlbumArtTask task = new AlbumArtTask(this.fragment, artView);
			final Long args[] = { Long.valueOf(musicItem.id) };
			task.execute(args);

		}
		catch (final OutOfMemoryError tr) {
		} catch (Exception e) {
		}

		return convertView;
		
	}
}
