package lplayer.utils;

public interface ProgressCallback {
	/**
	 * fromUser is true when a touch or a key on the bar made the change.
	 */
	void setProgress(final int progress, final boolean fromUser);
	void reset();
}
