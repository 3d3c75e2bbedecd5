/*
 * Keeps the service in step with storage eject and mount broadcasts. On eject it saves state,
 * marks media unmounted and lets the service react. On mount it counts the mount, refreshes the
 * file system id, lets the service react, then marks media mounted and broadcasts queue and meta
 * changes.
 */
package lplayer.app.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaEventReceiver extends BroadcastReceiver {
	private final PlayService service;

	MediaEventReceiver(PlayService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			this.service.saveState();
			this.service.mediaMounted = false;
			final String eject = intent.getData().getPath();
			this.service.onMediaEjected();
			
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			this.service.mountCount++;
			this.service.fsId = MediaUtils.getFsId(this.service);
			this.service.onMediaMounted();
			// Set only after onMediaMounted returns, so that call still sees the flag's earlier
			// value.
			this.service.mediaMounted = true;
			this.service.notifyChange("lplayer.app.state.queuechanged");
			this.service.notifyChange("lplayer.app.state.metachanged");
		}
	}
}
