/*
 * Wraps Play.hideTopCtrl in a Runnable that holds a strong reference to the Play instance.
 */
package lplayer.app.pro;

final class HideTopCtrlRunnable implements Runnable {

	private final Play play;
	
	HideTopCtrlRunnable(Play play) {
		this.play = play;
	}

	/**
	 * Lets hideTopCtrl be posted to a handler, delayed or repeated.
	 */
	@Override
	public void run() {
		this.play.hideTopCtrl();
	}
	
}
