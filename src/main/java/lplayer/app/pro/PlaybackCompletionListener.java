/*
 * On track completion, holds the service wake lock for 30 seconds and posts messages 1 and then 2
 * to the engine's handler, which receives them in that order.
 */
package lplayer.app.pro;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	private final PlayerEngine engine;

	PlaybackCompletionListener(PlayerEngine playerEngine) {
		this.engine = playerEngine;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
	    	this.engine.service.wakeLock.acquire(30000L);
	    	this.engine.mHandler.sendEmptyMessage(1);
			this.engine.mHandler.sendEmptyMessage(2);
	}
}
