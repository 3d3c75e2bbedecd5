/*
 * Turns a tap on a genre row into a GENRE_PLAY message for Play.uiHandler, sent after 300 ms with
 * the row's tag as its object.
 */
package lplayer.app.pro;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class GenreItemClickListener implements AdapterView.OnItemClickListener
{
    final GenreListFragment fragment;

    GenreItemClickListener(GenreListFragment frag)
    {
        fragment = frag;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Object obj = view.getTag();
        // ListItemAdapter tags each row with its music item, so a row without a tag sends nothing.
        if (obj != null)
        {
            Message message = Message.obtain(Play.uiHandler, Play.GENRE_PLAY, obj);
            Play.uiHandler.sendMessageDelayed(message, 300L);
        }
    }
}
