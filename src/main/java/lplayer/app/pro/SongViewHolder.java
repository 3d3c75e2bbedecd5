/*
 * Holds a song row's title and artist views, set as the row tag by getChildView.
 */
package lplayer.app.pro;

import android.widget.TextView;

final class SongViewHolder {
	final SongExpandableAdapter adapter;
	TextView titleView;
	TextView artistView;

	SongViewHolder(final SongExpandableAdapter adapter) {
		this.adapter = adapter;
	}
}
