/*
 * Forwards each message to the Play activity's handleMessage through a soft reference, so the
 * handler doesn't keep the activity strongly reachable. Messages arriving after the reference is
 * cleared are dropped.
 */
package lplayer.app.pro;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

public final class PlayHandler extends Handler {
	private final SoftReference reference;
	
	PlayHandler(Play play) {
		super();
		reference = new SoftReference(play);
	}

	@Override
	public final void handleMessage(Message message) {
		if(reference != null) {
			final Play play = (Play)reference.get();
			if(play != null) {
				play.handleMessage(message);
			}
		}
	}
}
