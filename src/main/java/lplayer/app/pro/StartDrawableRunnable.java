/*
 * Holds one RotatingDrawable so that starting it can be queued as a Runnable; run does no null
 * check, so the drawable passed in must be non-null.
 */
package lplayer.app.pro;

import lplayer.utils.RotatingDrawable;

/*package*/ final class StartDrawableRunnable implements Runnable {
	private final Play play;
	private final RotatingDrawable drawable;

	StartDrawableRunnable(Play play
			, RotatingDrawable drawable) {
		this.play = play;
		this.drawable = drawable;
	}

	/**
	 * Starts the given RotatingDrawable on whichever thread runs this.
	 */
	@Override
	public final void run() {
		drawable.start();
	}
}
