/*
 * Carries an AlbumPagerFragment and its Play so that the fragment's setupPager can be handed to a
 * handler or view and run later.
 */
package lplayer.app.pro;

/*package*/ final class SetupPagerRunnable implements Runnable{
	private final Play play;
	private final AlbumPagerFragment albumPagerFragment;

	/*package*/ SetupPagerRunnable(Play play 
			, AlbumPagerFragment albumPagerFragment) {
		this.play = play;
		this.albumPagerFragment = albumPagerFragment;
	}

	/**
	 * Defers setupPager until this runnable is run.
	 */
	@Override
	public void run() {
		albumPagerFragment.setupPager();
	}
}
