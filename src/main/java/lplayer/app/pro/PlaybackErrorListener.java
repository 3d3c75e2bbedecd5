/*
 * Recovers from a media server death. It marks the engine uninitialized, releases the old player
 * and builds a fresh one with the same partial wake mode, then posts message 3 to the engine's
 * handler after 2 seconds. The new player gets its completion and error listeners only when open
 * is next called. Other errors return false, so MediaPlayer goes on to call the completion
 * listener.
 */
package lplayer.app.pro;

import android.media.MediaPlayer;
import android.os.Message;
import android.os.PowerManager;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener{
	private final PlayerEngine engine;

	PlaybackErrorListener(PlayerEngine playerEngine) {
		this.engine = playerEngine;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			this.engine.mIsInitialized = false;
			this.engine.mMediaPlayer.release();
        	this.engine.mMediaPlayer = new MediaPlayer();
        	this.engine.mMediaPlayer.setWakeMode(this.engine.service, PowerManager.PARTIAL_WAKE_LOCK);
			final Message msg = this.engine.mHandler.obtainMessage(3);
			this.engine.mHandler.sendMessageDelayed(msg, 2000);
            return true;
        default:
            break;
		}
		return false;
	}
}
