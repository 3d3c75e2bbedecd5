/*
 * On any message, stops the service, saving its state first, but only when nothing plays, playback
 * wasn't paused by focus loss, the service isn't in use and the player handler holds no pending
 * message 1.
 */
package lplayer.app.pro;

import android.os.Handler;
import android.os.Message;

final class ShutdownHandler extends Handler {
	private final PlayService service;

	ShutdownHandler(PlayService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!this.service.isPlaying() && !this.service.pausedByFocusLoss && !this.service.serviceInUse
				&& !PlayService.playerHandler.hasMessages(1)) {
			this.service.saveState();
			// stopSelf with a start id stops the service only if that id is still its latest
			// start.
			this.service.stopSelf(this.service.serviceStartId);
		}
	}
}
