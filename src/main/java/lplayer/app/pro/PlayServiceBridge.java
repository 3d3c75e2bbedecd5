/*
 * Forwards each playback command and query to a PlayService, holding the service only through a
 * WeakReference so this object does not keep it reachable. Most methods pass their arguments
 * straight through. next() and toggleRepeat() add a fixed true argument, resume() maps to play(),
 * and isShuffle() is computed from the shuffle mode. Every call dereferences the reference when it
 * runs, so the service must still be alive at that moment.
 */
package lplayer.app.pro;

import java.lang.ref.WeakReference;

final class PlayServiceBridge extends PlayServiceStub {
	/**
	 * A raw WeakReference; each method casts get() back to PlayService.
	 */
	WeakReference service;

	PlayServiceBridge(final PlayService service) {
		this.service = new WeakReference(service);
	}

	@Override
	public final void clearPlaylist() {
		((PlayService) this.service.get()).clearPlaylist();
	}

	/**
	 * Clears the queue, separate from clearPlaylist above; both go straight to the service methods
	 * of the same name.
	 */
	@Override
	public final void clearQueue() {
		((PlayService) this.service.get()).clearQueue();
	}

	/**
	 * addType is passed through unchanged; its meaning is decided by PlayService.
	 */
	@Override
	public final void enqueue(final long[] list, final int addType) {
		((PlayService) this.service.get()).enqueue(list, addType);
	}

	@Override
	public final String getAlbumName() {
		return ((PlayService) this.service.get()).getAlbumName();
	}

	@Override
	public final long getAlbumId() {
		return ((PlayService) this.service.get()).getAlbumId();
	}

	@Override
	public final String getArtistName() {
		return ((PlayService) this.service.get()).getArtistName();
	}

	@Override
	public final long getArtistId() {
		return ((PlayService) this.service.get()).getArtistId();
	}

	@Override
	public final long getDuration() {
		return ((PlayService) this.service.get()).getDuration();
	}

	@Override
	public final long[] getQueue() {
		return ((PlayService) this.service.get()).getQueue();
	}

	@Override
	public final int getQueueSize() {
		return ((PlayService) this.service.get()).getQueueSize();
	}

	@Override
	public final String getPath() {
		return ((PlayService) this.service.get()).getPath();
	}

	@Override
	public final long getSongId() {
		return ((PlayService) this.service.get()).getSongId();
	}

	@Override
	public final String getTrackName() {
		return ((PlayService) this.service.get()).getTrackName();
	}

	@Override
	public final int getPlayState() {
		return ((PlayService) this.service.get()).getPlayState();
	}

	@Override
	public final int getRepeatMode() {
		return ((PlayService) this.service.get()).getRepeatMode();
	}

	@Override
	public final int getShuffleMode() {
		return ((PlayService) this.service.get()).getShuffleMode();
	}

	@Override
	public final void setQueuePosition(final int pos) {
		((PlayService) this.service.get()).setQueuePosition(pos);
	}

	/**
	 * The position is a long here, while setQueuePosition takes an int.
	 */
	@Override
	public final long getSongIdAt(final long position) {
		return ((PlayService) this.service.get()).getSongIdAt(position);
	}

	@Override
	public final int indexOf(final long songID) {
		return ((PlayService) this.service.get()).indexOf(songID);
	}

	@Override
	public final boolean isPlaying() {
		return ((PlayService) this.service.get()).isPlaying();
	}

	@Override
	public final void next() {
		((PlayService) this.service.get()).next(true);
	}

	/**
	 * Hands over the id array and the starting position unchanged.
	 */
	@Override
	public final void open(final long[] list, final int position) {
		((PlayService) this.service.get()).open(list, position);
	}

	@Override
	public final void setRepeatMode(final int repeatCountMode) {
		((PlayService) this.service.get()).setRepeatMode(repeatCountMode);
	}

	@Override
	public final void setShuffleMode(final int shuffleMode) {
		((PlayService) this.service.get()).setShuffleMode(shuffleMode);
	}

	@Override
	public final void toggleRepeat() {
		((PlayService) this.service.get()).toggleRepeat(true);
	}

	@Override
	public final void toggleShuffle() {
		((PlayService) this.service.get()).toggleShuffle();
	}

	@Override
	public final void toggleFavorite() {
		((PlayService) this.service.get()).toggleFavorite();
	}

	@Override
	public final void pausePlayback() {
		((PlayService) this.service.get()).pausePlayback();
	}

	@Override
	public final void play() {
		((PlayService) this.service.get()).play();
	}

	@Override
	public final void rewind() {
		((PlayService) this.service.get()).rewind();
	}

	@Override
	public final void previous() {
		((PlayService) this.service.get()).previous();
	}

	@Override
	public final void resume() {
		((PlayService) this.service.get()).play();
	}

	@Override
	public final long getPosition() {
		return ((PlayService) this.service.get()).getPosition();
	}

	@Override
	public final boolean isRepeating() {
		return ((PlayService) this.service.get()).isRepeating();
	}

	@Override
	public final boolean isShuffle() {
		// Any nonzero shuffle mode counts as shuffling: mode 0 gives false, and mode 1 or 2 gives
		// true.
		return ((PlayService) this.service.get()).getShuffleMode() != 0;
	}

	@Override
	public final void stop() {
		((PlayService) this.service.get()).stop();
	}

	@Override
	public final void seek(final long position) {
		((PlayService) this.service.get()).seek(position);
	}

	@Override
	public final int removeTrack(final long id) {
		// Returns the service's int result for the removed id unchanged.
		return ((PlayService) this.service.get()).removeTrack(id);
	}
}
