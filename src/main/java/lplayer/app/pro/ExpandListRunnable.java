/*
 * Loads SongList's songs and, if loading succeeds, builds the expandable adapter, binds headers as
 * groups and songGroups as children, expands every group and attaches the child-click handler.
 */
package lplayer.app.pro;

import android.widget.ExpandableListView;

final class ExpandListRunnable implements Runnable {
	final SongList songList;
	private final ExpandableListView expandableView;

	ExpandListRunnable(final SongList songList, final ExpandableListView expandableView) {
		this.songList = songList;
		this.expandableView = expandableView;
	}

	@Override
	public final void run() {
		
		if (this.songList.loadSongs()) {
			this.songList.listAdapter = new SongExpandableAdapter(this.songList, this.songList);
			
			// headers and songGroups must line up by index, since group i's songs are read from
			// songGroups.get(i).
			this.songList.listAdapter.setGroups(this.songList.headers);
			this.songList.listAdapter.setChildren(this.songList.songGroups);
			
			this.expandableView.setAdapter(this.songList.listAdapter);


			// Expands all groups so every song is visible without tapping a header.
			for (int groupCount = 0; groupCount < this.songList.headers.size(); groupCount++) {
				this.expandableView.expandGroup(groupCount);
			}
			this.songList.listAdapter.notifyDataSetChanged();

			this.expandableView.setOnChildClickListener(new ChildClickHandler(this));
		}
	}
}
