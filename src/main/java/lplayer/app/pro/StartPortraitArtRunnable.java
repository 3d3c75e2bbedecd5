/*
 * Reads Play's state when run: the decoration is always switched on, while secondArtDrawable
 * starts only if it exists and the AppPrefs setting is on at that moment.
 */
package lplayer.app.pro;

/**
 * Portrait: starts the playing decoration, and the album art's motion when the setting allows it.
 */
final class StartPortraitArtRunnable implements Runnable {
	private final Play play;

	StartPortraitArtRunnable(Play play) {
		this.play = play;
	}

	@Override
	public void run() {
		play.setPlayingDeco(true);
		if (play.secondArtDrawable != null && AppPrefs.usePortraitAlbumArtMoving(play.getApplicationContext())) {
			play.secondArtDrawable.start();
		}
	}
}
