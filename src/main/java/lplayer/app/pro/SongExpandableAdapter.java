/*
 * Feeds SongList's expandable list. groups is a list of music headers shown by title. children is
 * a parallel list whose element i is the ArrayList of music songs under group i, shown by title
 * and artist. setGroups and setChildren set both lists after construction and keep them by
 * reference, so changes made elsewhere show on the next notifyDataSetChanged. Row views are reused
 * through AlbumViewHolder and SongViewHolder tags.
 */
package lplayer.app.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

final class SongExpandableAdapter extends BaseExpandableListAdapter {
	private ArrayList groups;
	private ArrayList children;
	Context context;
	private LayoutInflater inflater;
	final SongList owner;

	public SongExpandableAdapter(final SongList owner, final Context context) {
		this.owner = owner;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public final void setGroups(final ArrayList groups) {
		this.groups = groups;
	}

	public final void setChildren(final ArrayList children) {
		this.children = children;
	}

	@Override
	public final Object getChild(final int groupPosition, final int childPosition) {
		// Returns null when children were never set or group i holds a null list; an index past
		// either list's end still throws IndexOutOfBoundsException.
		if (this.children != null) {
			if (this.children.get(groupPosition) != null) {
				return ((ArrayList) this.children.get(groupPosition)).get(childPosition);
			}
		}
		return null;
	}

	@Override
	public final long getChildId(final int groupPosition, final int childPosition) {
		// Ids are plain positions and hasStableIds returns false, so an item's id changes when it
		// moves.
		return childPosition;
	}

	@Override
	public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View view, final ViewGroup parent) {
		SongViewHolder holder;
		// With no children set, or an empty outer list, the incoming view is returned as is, which
		// can be null.
		if (this.children != null && this.children.size() > 0) {
			// A row is inflated only when none is recycled; a recycled row must carry the
			// SongViewHolder tag set below.
			if (view == null) {
				holder = new SongViewHolder(this);
				view = this.inflater.inflate(R.layout.item_song, parent, false);
				holder.titleView = (TextView) view
						.findViewById(R.id.tv_list_title);

				holder.artistView = (TextView) view
						.findViewById(R.id.tv_list_artist);
				
				view.setTag(holder);
			} else {
				holder = (SongViewHolder) view.getTag();
			}

			final music song = (music) ((ArrayList) this.children.get(groupPosition)).get(childPosition);
			holder.titleView.setText(song.title);
			holder.artistView.setText(song.artist);

		}
		return view;
	}

	@Override
	public final int getChildrenCount(final int groupPosition) {
		// Counts 0 for a missing outer list or a null group entry.
		int count = 0;
		if ((this.children != null) && (this.children.get(groupPosition) != null)) {
			count = ((ArrayList) this.children.get(groupPosition)).size();
		}
		return count;
	}

	@Override
	public final Object getGroup(final int groupPosition) {
		if (this.groups != null) {
			return this.groups.get(groupPosition);
		} else {
			return null;
		}
	}

	@Override
	public final int getGroupCount() {
		int count = 0;
		if (this.groups != null) {
			count = this.groups.size();
		}
		return count;
	}

	@Override
	public final long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(final int groupPosition, final boolean isExpanded, View view, final ViewGroup parent) {
		AlbumViewHolder holder;

		// Same guard as for children: without groups, the passed view is returned unchanged.
		if (this.groups != null && this.groups.size() > 0) {
			if (view == null) {
				holder = new AlbumViewHolder(this);

				view = this.inflater.inflate(R.layout.item_album, parent, false);

				holder.titleView = (TextView) view.findViewById(R.id.tv_album_title);

				view.setTag(holder);
			} else {
				holder = (AlbumViewHolder) view.getTag();
			}

			// Group entries are music objects whose title is the header text.
			final music album = (music) this.groups.get(groupPosition);
			holder.titleView.setText(album.title);

		}
		return view;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final boolean isChildSelectable(final int groupPosition, final int childPosition) {
		// Every child can be selected, so taps reach the OnChildClickListener set in
		// ExpandListRunnable.
		return true;
	}
}
