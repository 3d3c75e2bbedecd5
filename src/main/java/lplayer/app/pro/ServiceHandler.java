/*
 * Passes each message to the service's handlePlayerMessage through a weak reference, so a queued
 * message doesn't keep the service reachable. After the service is collected, messages are
 * dropped.
 */
package lplayer.app.pro;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ServiceHandler extends Handler {
	private final WeakReference reference;

	ServiceHandler(PlayService service) {
		reference = new WeakReference(service);
	}

	@Override
	public final void handleMessage(Message msg) {
		if(reference != null) {
			final PlayService service = (PlayService)reference.get();
			if(service != null) {
				service.handlePlayerMessage(msg);
			}
		}
	}
}
