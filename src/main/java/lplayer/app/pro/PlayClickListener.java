/*
 * Forwards a click on the view it is set on to Play.togglePlaybackLand.
 */
package lplayer.app.pro;

import android.view.View;

/**
 * The landscape play button.
 */
final class PlayClickListener implements View.OnClickListener {
	private final Play play;

	PlayClickListener(Play play) {
		this.play = play;
	}

	@Override
	public void onClick(View view) {
		play.togglePlaybackLand();
	}
}
