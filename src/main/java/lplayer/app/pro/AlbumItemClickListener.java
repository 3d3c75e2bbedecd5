/*
 * Turns a tap on a list row into a delayed play request. The row view's tag travels as the message
 * object of a PLAY_MUSIC message to Play's static UI handler, 300 ms later. Rows without a tag are
 * ignored.
 */
package lplayer.app.pro;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

/*package*/ final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	private final AlbumListFragment mAlbumListFragment;

	/*package*/ AlbumItemClickListener(AlbumListFragment albumListFragment) {
		mAlbumListFragment = albumListFragment;
	}

	@Override
	public void onItemClick(AdapterView parent, final View view, int position, long id) {
		Object tag = view.getTag();
		if(tag != null) {
			Message msg = Message.obtain(Play.uiHandler, Play.PLAY_MUSIC, tag);
			Play.uiHandler.sendMessageDelayed(msg, 300);
		}
	}
}
