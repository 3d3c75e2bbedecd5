/*
 * Handles a tap on a song row by returning that song's whole group to SongList's caller as the
 * activity result, then closing SongList.
 */
package lplayer.app.pro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

final class ChildClickHandler implements ExpandableListView.OnChildClickListener {
	final ExpandListRunnable parent;

	ChildClickHandler(final ExpandListRunnable expandListRunnable) {
		this.parent = expandListRunnable;
	}

	@Override
	public final boolean onChildClick(final ExpandableListView expandableListView, final View view, final int groupPosition,
			final int childPosition, final long id) {
		final music selectedSong = (music) ((ArrayList) this.parent.songList.songGroups.get(groupPosition)).get(childPosition);
		if (selectedSong != null) {
			final Intent intent = this.parent.songList.getIntent();
			final ArrayList<music> list = (ArrayList) this.parent.songList.songGroups.get(groupPosition);
			
			long[] ids = null;
			if(list.size() > 0 ){
				// For a group with ids 10, 11 and 12 and a tap on its second row, media_arr
				// becomes {10, 11, 12} and media_position 1; an empty group leaves ids null.
				ids = new long[list.size()];
				int idx = 0;
				for(final music song : list){
					ids[idx++] = song.id;
				}
			}
			intent.putExtra("media_arr", ids);
			intent.putExtra("media_position", childPosition);
			intent.putExtra("media_data", selectedSong);
			intent.putExtra("isFavorite", false);
			
			// The intent that started SongList is reused as the result, with isFavorite set to
			// false.
			parent.songList.setResult(Activity.RESULT_OK, intent);
			parent.songList.finish();
		}
		// Returning false reports the click as not consumed.
		return false;
	}
}
