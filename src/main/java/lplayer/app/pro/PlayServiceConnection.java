/*
 * Publishes the bound service in the shared static MediaUtils.service as soon as Play binds, then
 * has Play redraw its track details and mode icons; on disconnect the field goes back to null, so
 * every reader must check it first.
 */
package lplayer.app.pro;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps MediaUtils.service while Play is bound, and refreshes the screen once it is there.
 */
final class PlayServiceConnection implements ServiceConnection {
	private final Play play;

	PlayServiceConnection(Play play) {
		this.play = play;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		MediaUtils.service = PlayServiceStub.asInterface(binder);
		play.updateTrackInfo();
		play.updateModeIcons();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		MediaUtils.service = null;
	}
}
