package lplayer.app.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Two-level adapter. groups holds one music entry per album, and children holds one ArrayList of
 * music per group at the same index.
 */
final class SongExpandableAdapter extends BaseExpandableListAdapter {
	private ArrayList groups;
	private ArrayList children;
	Context context;
	private LayoutInflater inflater;
	final SongList owner;

	public SongExpandableAdapter(final SongList owner, final Context paramContext) {
		this.owner = owner;
		this.context = paramContext;
		this.inflater = LayoutInflater.from(paramContext);
	}

	public final void setGroups(final ArrayList paramArrayList) {
		this.groups = paramArrayList;
	}

	public final void setChildren(final ArrayList paramArrayList) {
		this.children = paramArrayList;
	}

	@Override
	public final Object getChild(final int paramInt1, final int paramInt2) {
		// A null children list or null inner list yields null. An index out of range still throws.
		if (this.children != null) {
			if (this.children.get(paramInt1) != null) {
				return ((ArrayList) this.children.get(paramInt1)).get(paramInt2);
			}
		}
		return null;
	}

	@Override
	public final long getChildId(final int i, final int j) {
		// Ids are plain positions and hasStableIds is false, so the list must not rely on ids
		// across data changes.
		return j;
	}

	@Override
	public final View getChildView(final int i, final int j, final boolean flag, View view, final ViewGroup viewgroup) {
		SongViewHolder songviewholder;
		// With no children the passed view is returned unchanged, and it may be null.
		if (this.children != null && this.children.size() > 0) {
			// On first inflate a holder is made and kept in the view's tag. Recycled views reuse
			// it instead of calling findViewById again.
			if (view == null) {
				songviewholder = new SongViewHolder(this);
				view = this.inflater.inflate(R.layout.item_song, viewgroup, false);
				songviewholder.titleView = (TextView) view
						.findViewById(R.id.tv_list_title);

				songviewholder.artistView = (TextView) view
						.findViewById(R.id.tv_list_artist);
				
				view.setTag(songviewholder);
			} else {
				songviewholder = (SongViewHolder) view.getTag();
			}

			final music tmpSong = (music) ((ArrayList) this.children.get(i)).get(j);
			songviewholder.titleView.setText(tmpSong.title);
			songviewholder.artistView.setText(tmpSong.artist);

		}
		return view;
	}

	@Override
	public final int getChildrenCount(final int i) {
		int j = 0;
		// A null inner list counts as zero children.
		if ((this.children != null) && (this.children.get(i) != null)) {
			j = ((ArrayList) this.children.get(i)).size();
		}
		return j;
	}

	@Override
	public final Object getGroup(final int i) {
		if (this.groups != null) {
			return this.groups.get(i);
		} else {
			return null;
		}
	}

	@Override
	public final int getGroupCount() {
		int i = 0;
		if (this.groups != null) {
			i = this.groups.size();
		}
		return i;
	}

	@Override
	public final long getGroupId(final int i) {
		return i;
	}

	@Override
	public final View getGroupView(final int i, final boolean flag, View view, final ViewGroup viewgroup) {
		AlbumViewHolder albumviewhoder;

		// With no groups the passed view is returned unchanged, and it may be null.
		if (this.groups != null && this.groups.size() > 0) {
			if (view == null) {
				albumviewhoder = new AlbumViewHolder(this);

				view = this.inflater.inflate(R.layout.item_album, viewgroup, false);

				albumviewhoder.titleView = (TextView) view.findViewById(R.id.tv_album_title);

				view.setTag(albumviewhoder);
			} else {
				albumviewhoder = (AlbumViewHolder) view.getTag();
			}

			// Group entries must be music objects; only their title is shown.
			final music tmpAlbum = (music) this.groups.get(i);
			albumviewhoder.titleView.setText(tmpAlbum.title);

		}
		return view;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final boolean isChildSelectable(final int i, final int j) {
		return true;
	}
}
