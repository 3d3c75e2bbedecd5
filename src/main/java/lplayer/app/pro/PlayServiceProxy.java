/*
 * Turns each IPlayService method into one binder transaction. args starts a Parcel with the
 * interface token, and the method appends its arguments in a fixed order. call sends the Parcel
 * and hands back a reply already past its exception header; the read helpers then take one value
 * and recycle the reply. The numeric codes and the order of writes and reads must match what
 * PlayServiceStub expects, so changing one side alone breaks that call.
 */
package lplayer.app.pro;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IPlayService for a service in another process: each call is written into a
 * Parcel under the transaction code that PlayServiceStub reads.
 */
final class PlayServiceProxy implements IPlayService {
	private final IBinder remote;

	PlayServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	/**
	 * Every request starts with this token so the receiving side can check that the Parcel was
	 * written for this interface; the returned Parcel is passed to call, which recycles it.
	 */
	private static Parcel args() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken("lplayer.app.pro.IPlayService");
		return data;
	}

	// Sends the call and returns the reply, past its exception header.
	private Parcel call(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			// Flags 0 makes this a two-way call: transact blocks until the remote side has filled
			// reply.
			remote.transact(code, data, reply, 0);
			// readException rethrows an exception the service wrote into the reply, so callers
			// read values only from successful replies.
			reply.readException();
		} catch (RemoteException e) {
			// On a RemoteException the reply is recycled here, because the caller never receives
			// it.
			reply.recycle();
			throw e;
		} finally {
			// data is recycled on every path, so callers must not touch it after call returns or
			// throws.
			data.recycle();
		}
		return reply;
	}

	/**
	 * Serves calls with no arguments and no result: the reply is needed only for its exception
	 * check and is recycled at once.
	 */
	private void run(int code) throws RemoteException {
		call(code, args()).recycle();
	}

	/**
	 * readInt and readLong take a prepared data Parcel so that methods which send arguments can
	 * reuse them; both recycle the reply after reading one value.
	 */
	private int readInt(int code, Parcel data) throws RemoteException {
		Parcel reply = call(code, data);
		int value = reply.readInt();
		reply.recycle();
		return value;
	}

	private long readLong(int code, Parcel data) throws RemoteException {
		Parcel reply = call(code, data);
		long value = reply.readLong();
		reply.recycle();
		return value;
	}

	private String readString(int code) throws RemoteException {
		Parcel reply = call(code, args());
		String value = reply.readString();
		reply.recycle();
		return value;
	}

	/**
	 * writeLongArray writes the length before the elements, with a null list written as length -1,
	 * and position follows; the stub must read them in that order.
	 */
	public void open(long[] list, int position) throws RemoteException {
		Parcel data = args();
		data.writeLongArray(list);
		data.writeInt(position);
		call(1, data).recycle();
	}

	public void play() throws RemoteException { run(2); }

	/**
	 * Booleans travel as ints: any nonzero reply reads as true, so 0 is false and both 1 and -1
	 * are true.
	 */
	public boolean isPlaying() throws RemoteException { return readInt(3, args()) != 0; }

	public void stop() throws RemoteException { run(4); }

	public boolean isShuffle() throws RemoteException { return readInt(5, args()) != 0; }

	public void resume() throws RemoteException { run(6); }

	public boolean isRepeating() throws RemoteException { return readInt(7, args()) != 0; }

	public void clearQueue() throws RemoteException { run(8); }

	public void toggleFavorite() throws RemoteException { run(9); }

	public void pausePlayback() throws RemoteException { run(10); }

	public void toggleShuffle() throws RemoteException { run(11); }

	public void toggleRepeat() throws RemoteException { run(12); }

	public void rewind() throws RemoteException { run(13); }

	public long getPosition() throws RemoteException { return readLong(14, args()); }

	public long getDuration() throws RemoteException { return readLong(15, args()); }

	/**
	 * position goes out as a long here, while setQueuePosition sends an int, so the stub must read
	 * the matching width for each code.
	 */
	public long getSongIdAt(long position) throws RemoteException {
		Parcel data = args();
		data.writeLong(position);
		return readLong(16, data);
	}

	public String getTrackName() throws RemoteException { return readString(17); }

	public String getArtistName() throws RemoteException { return readString(18); }

	public long getAlbumId() throws RemoteException { return readLong(19, args()); }

	public String getAlbumName() throws RemoteException { return readString(20); }

	public long getSongId() throws RemoteException { return readLong(21, args()); }

	public String getPath() throws RemoteException { return readString(22); }

	public long getArtistId() throws RemoteException { return readLong(23, args()); }

	public void setQueuePosition(int position) throws RemoteException {
		Parcel data = args();
		data.writeInt(position);
		call(24, data).recycle();
	}

	public int getQueueSize() throws RemoteException { return readInt(25, args()); }

	/**
	 * createLongArray sizes a new array from the length written first, and returns null when the
	 * service sent a null array.
	 */
	public long[] getQueue() throws RemoteException {
		Parcel reply = call(26, args());
		long[] list = reply.createLongArray();
		reply.recycle();
		return list;
	}

	public void enqueue(long[] list, int action) throws RemoteException {
		Parcel data = args();
		data.writeLongArray(list);
		data.writeInt(action);
		call(27, data).recycle();
	}

	public void clearPlaylist() throws RemoteException { run(28); }

	public void setShuffleMode(int mode) throws RemoteException {
		Parcel data = args();
		data.writeInt(mode);
		call(29, data).recycle();
	}

	public int getPlayState() throws RemoteException { return readInt(30, args()); }

	public void setRepeatMode(int mode) throws RemoteException {
		Parcel data = args();
		data.writeInt(mode);
		call(31, data).recycle();
	}

	public int getShuffleMode() throws RemoteException { return readInt(32, args()); }

	public int indexOf(long id) throws RemoteException {
		Parcel data = args();
		data.writeLong(id);
		return readInt(33, data);
	}

	public int getRepeatMode() throws RemoteException { return readInt(34, args()); }

	public void next() throws RemoteException { run(35); }

	public void previous() throws RemoteException { run(36); }

	public void seek(long position) throws RemoteException {
		Parcel data = args();
		data.writeLong(position);
		call(37, data).recycle();
	}

	public int removeTrack(long id) throws RemoteException {
		Parcel data = args();
		data.writeLong(id);
		return readInt(38, data);
	}
}
