package lplayer.utils;

public interface ProgressCallback {
	/**
	 * animate chooses whether the new value is shown with animation.
	 */
	void setProgress(final int progress, final boolean animate);
	void reset();
}
