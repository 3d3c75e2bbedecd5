/*
 * When run, refreshes Play's mode icons and then hides the top controls.
 */
package lplayer.app.pro;

final class SetupRunnable implements Runnable{

	private final Play play;
	
	SetupRunnable(Play play) {
		this.play = play;
	}

	@Override
	public void run() {
		this.play.updateModeIcons();
		this.play.hideTopCtrl();
	}
	
}
