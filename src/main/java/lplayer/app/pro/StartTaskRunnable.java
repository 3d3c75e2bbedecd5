package lplayer.app.pro;

import lplayer.utils.RotatingDrawable;

/*package*/ final class StartTaskRunnable implements Runnable {
	private final Play play;
	private final RotatingDrawable d;

	StartTaskRunnable(Play play
			, RotatingDrawable d) {
		this.play = play;
		this.d = d;
	}

	/**
	 * Starts the given RotatingDrawable on whichever thread runs this.
	 */
	@Override
	public final void run() {
		d.start();
	}
}
