/*
 * Renders each row of the artist list, alternating between two row layouts on even and odd
 * positions. The row whose artist id matches selectedId, which the list fragment sets, gets a
 * one-line marquee title and a visible now-playing icon; other rows wrap to two lines. Each row is
 * tagged with its artist for the click listener, and the artwork comes from a separate task.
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

public final class ArtistAdapter extends ArrayAdapter {
    final ArtistListFragment fragment;
    /**
     * -1 stands for no selection.
     */
    private long selectedId = -1;

    public ArtistAdapter(ArtistListFragment artistListFragment, Context context) {
        super(context, 0);
        this.fragment = artistListFragment;
    }

    public final void setSelectedId(long id) {
        this.selectedId = id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call; for example, position 4 uses the first layout and
        // position 5 the second.
        View row = position % 2 == 0 ? LayoutInflater.from(getContext()).inflate(R.layout.item_albumlist_01, null) : LayoutInflater.from(getContext()).inflate(R.layout.item_albumlist_02, null);
        TextView titleView = (TextView) row.findViewById(R.id.tv_list_title);
        TextView countView = (TextView) row.findViewById(R.id.tv_list_artist);
        ImageView artView = (ImageView) row.findViewById(R.id.iv_albumart);
        ImageView nowPlayingView = (ImageView) row.findViewById(R.id.iv_albumlist_now);
        music artist = (music) getItem(position);
        // highlight the currently selected artist
        if (artist.id == this.selectedId) {
            titleView.setSingleLine(true);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            nowPlayingView.setVisibility(View.VISIBLE);
            // Selecting the views is what starts the marquee scrolling.
            titleView.setSelected(true);
            countView.setSelected(true);
        } else {
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        row.setTag(artist);
        titleView.setText(artist.title);
        // The count is compared as text, so exactly "1" picks the singular string and any other
        // value picks the plural.
        countView.setText("1".equals(artist.albumCount) ? this.fragment.getString(R.string.album_tail_01, artist.albumCount) : this.fragment.getString(R.string.album_tail_02, artist.albumCount));
        try {
            new ArtistArtTask(this.fragment, artView).execute(new Long[][]{artist.albumIds});
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        return row;
    }
}
