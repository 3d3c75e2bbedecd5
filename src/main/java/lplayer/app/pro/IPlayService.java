/*
 * Declares the player service's remote API: queue setup and movement, play and pause, shuffle and
 * repeat modes, and queries for the current track's details and position. Every method may throw
 * RemoteException because calls can cross processes through Binder. PlayServiceStub maps each
 * transaction code to one of these methods.
 */
package lplayer.app.pro;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPlayService extends IInterface
{
	/**
	 * Code 1: the ids are sent as a long array, followed by the position as an int.
	 */
	public abstract void open(long aList[], int position) throws RemoteException;

	/**
	 * Code 27: same layout as open, with action in place of position, passed on unchanged.
	 */
	public abstract void enqueue(long aList[], int action) throws RemoteException;

	public abstract void play() throws RemoteException;

	public abstract void pausePlayback() throws RemoteException;

	public abstract void next() throws RemoteException;

	public abstract void previous() throws RemoteException;

	/**
	 * Code 3: the boolean is sent as the int 1 or 0.
	 */
	public abstract boolean isPlaying() throws RemoteException;

	public abstract void stop() throws RemoteException;

	public abstract void resume() throws RemoteException;

	public abstract void toggleFavorite() throws RemoteException;

	public abstract void clearQueue() throws RemoteException;

	public abstract String getTrackName() throws RemoteException;

	public abstract long getSongId() throws RemoteException;

	/**
	 * The index is passed as a long here, while setQueuePosition takes an int.
	 */
	public abstract long getSongIdAt(long position) throws RemoteException;

	public abstract String getArtistName() throws RemoteException;

	public abstract long getArtistId() throws RemoteException;

	public abstract String getAlbumName() throws RemoteException;

	public abstract long getAlbumId() throws RemoteException;

	public abstract String getPath() throws RemoteException;

	public abstract long getDuration() throws RemoteException;

	/**
	 * Code 14; getDuration is code 15, and both are sent as longs.
	 */
	public abstract long getPosition() throws RemoteException;

	/**
	 * Code 24: the index is sent as an int.
	 */
	public abstract void setQueuePosition(int position) throws RemoteException;

	public abstract long[] getQueue() throws RemoteException;

	public abstract int getQueueSize() throws RemoteException;

	public abstract void clearPlaylist() throws RemoteException;

	/**
	 * Code 33: the id is sent as a long and the index comes back as an int.
	 */
	public abstract int indexOf(long id) throws RemoteException;

	public abstract void toggleRepeat() throws RemoteException;

	public abstract void toggleShuffle() throws RemoteException;

	public abstract void setShuffleMode(int shuffleMode) throws RemoteException;

	public abstract int getShuffleMode() throws RemoteException;

	public abstract int getRepeatMode() throws RemoteException;

	public abstract void setRepeatMode(int repeatMode) throws RemoteException;

	public abstract boolean isShuffle() throws RemoteException;

	public abstract boolean isRepeating() throws RemoteException;

	public abstract void rewind() throws RemoteException;

	/**
	 * Code 37: the position in milliseconds.
	 */
	public abstract void seek(long position) throws RemoteException;

	/**
	 * Code 38: removes every queue entry with this song id and returns how many left the queue.
	 */
	public abstract int removeTrack(long id) throws RemoteException;

	public abstract int getPlayState() throws RemoteException;
}
