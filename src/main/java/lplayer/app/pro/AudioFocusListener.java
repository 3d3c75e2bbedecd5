/*
 * Relays each audio focus change to the service's static player handler as message 4, with the
 * focus change code in arg1, so the handler's thread does the work.
 */
package lplayer.app.pro;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener { 
	private final PlayService service;

	AudioFocusListener(PlayService service) {
		this.service = service;
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
		PlayService.playerHandler
		.obtainMessage(4, focusChange, 0)
		.sendToTarget();
	}
}
