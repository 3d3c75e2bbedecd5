/*
 * Refreshes the Play screen from the service's state broadcasts. A meta change updates track info
 * and the play button. Playback complete and play state changes update only the button. Other
 * actions are ignored.
 */
package lplayer.app.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StateChangedReceiver extends BroadcastReceiver {
	private final Play play;

	StateChangedReceiver(Play play) {
		this.play = play;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action.equals("lplayer.app.state.metachanged")) {
			this.play.updateTrackInfo();
			this.play.updatePlayButton();
		} else if (action.equals("lplayer.app.state.playbackcomplete")) {
			this.play.updatePlayButton();
		} else if (action.equals("lplayer.app.state.playstatechanged")) {
			this.play.updatePlayButton();
		}
	}
}
