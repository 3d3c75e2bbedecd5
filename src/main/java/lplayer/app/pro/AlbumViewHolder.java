/*
 * Holds a group row's title view, stored as the row tag by SongExpandableAdapter.getGroupView.
 */
package lplayer.app.pro;

import android.widget.TextView;

final class AlbumViewHolder {
	final SongExpandableAdapter adapter;
	TextView titleView;

	AlbumViewHolder(final SongExpandableAdapter adapter) {
		this.adapter = adapter;
	}
}
