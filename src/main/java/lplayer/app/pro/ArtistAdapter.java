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
     * Starts at -1, so no row is highlighted until setSelectedId is called.
     */
    private long selectedId = -1;

    public ArtistAdapter(ArtistListFragment artistListFragment, Context context) {
        super(context, 0);
        this.fragment = artistListFragment;
    }

    public final void setSelectedId(long j) {
        this.selectedId = j;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // Even positions use layout 01 and odd ones use 02, e.g. position 3 gets
        // item_albumlist_02.
        View inflate = i % 2 == 0 ? LayoutInflater.from(getContext()).inflate(R.layout.item_albumlist_01, null) : LayoutInflater.from(getContext()).inflate(R.layout.item_albumlist_02, null);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_list_title);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tv_list_artist);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_albumart);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.iv_albumlist_now);
        music music = (music) getItem(i);
        // highlight the currently selected artist
        if (music.id == this.selectedId) {
            // Marquee only scrolls on a single line, and only while the view is selected, hence
            // setSelected below.
            textView.setSingleLine(true);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            imageView2.setVisibility(0);
            textView.setSelected(true);
            textView2.setSelected(true);
        } else {
            textView.setSingleLine(false);
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The click listener reads this tag to know which artist was tapped.
        inflate.setTag(music);
        textView.setText(music.title);
        // Exact match on "1" picks the singular string; any other count, including "0", uses the
        // other one.
        textView2.setText("1".equals(music.albumCount) ? this.fragment.getString(R.string.album_tail_01, new Object[]{music.albumCount}) : this.fragment.getString(R.string.album_tail_02, new Object[]{music.albumCount}));
        // Art loading failures, including OutOfMemoryError, are swallowed so the row is still
        // returned.
        try {
            new ArtistArtTask(this.fragment, imageView).execute(new Long[][]{music.albumIds});
        } catch (OutOfMemoryError e) {
        } catch (Exception e2) {
        }
        return inflate;
    }
}
