/*
 * Captures Play and the retry flag so the dialog call can be posted from another thread and run
 * later.
 */
package lplayer.app.pro;

/**
 * Shows the licence dialog on the main thread: 1 offers a retry, 0 the store.
 */
final class FlagRunnable implements Runnable {
	private final Play play;
	private final boolean retry;

	FlagRunnable(Play play, boolean retry) {
		this.play = play;
		this.retry = retry;
	}

	@Override
	public void run() {
		play.showDialog(retry ? 1 : 0);
	}
}
