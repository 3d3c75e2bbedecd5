/*
 * Holds a Play and calls its refreshModeButtons when run, so that refresh can be queued and
 * performed later on whichever thread runs it.
 */
package lplayer.app.pro;

final class RefreshModeButtonsRunnable implements Runnable {
	private final Play play;

	RefreshModeButtonsRunnable(Play play) {
		this.play = play;
	}

	/**
	 * Lets Play.refreshModeButtons be posted to a handler.
	 */
	@Override
	public final void run() {
		this.play.refreshModeButtons();
	}
}
