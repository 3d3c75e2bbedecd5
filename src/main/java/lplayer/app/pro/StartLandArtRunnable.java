/*
 * Reads play.artDrawable when run, not when built, so it starts whatever drawable Play holds at
 * that moment.
 */
package lplayer.app.pro;

/**
 * Landscape: starts the spinning album art.
 */
final class StartLandArtRunnable implements Runnable {
	private final Play play;

	StartLandArtRunnable(Play play) {
		this.play = play;
	}

	@Override
	public void run() {
		if (play.artDrawable != null) {
			play.artDrawable.start();
		}
	}
}
