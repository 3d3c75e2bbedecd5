/*
 * Service-side Binder stub for IPlayService. The constructor registers this object under the
 * interface descriptor. In the same process, asInterface then returns the object itself and calls
 * go straight to it; in another process it wraps the binder in PlayServiceProxy. onTransact
 * decodes each code, checks the descriptor, reads the arguments in order and calls the subclass's
 * method. It then writes the no-exception header and any result, whose reads and writes must keep
 * the caller's order and types.
 */
package lplayer.app.pro;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PlayServiceStub extends Binder implements IPlayService
{
	public PlayServiceStub()
	{
		// attachInterface makes queryLocalInterface return this object when it is asked for this
		// descriptor.
		attachInterface(this, "lplayer.app.pro.IPlayService");
	}

	/**
	 * A null binder gives null. A local IPlayService is returned as is, and anything else is
	 * wrapped in a proxy.
	 */
	public static IPlayService asInterface(android.os.IBinder binder)
	{
		IPlayService service = null;
		if (binder != null)
		{
			android.os.IInterface localInterface = binder
					.queryLocalInterface("lplayer.app.pro.IPlayService");
			if (localInterface != null && localInterface instanceof IPlayService)
				service = (IPlayService) localInterface;
			else
				service = new PlayServiceProxy(binder);
		}
		return service;
	}

	public IBinder asBinder()
	{
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		// These locals are shared by the cases. result starts at 0, so a false boolean replies 0
		// and true replies 1.
		int result = 0;
		boolean isOk = true;
		boolean state = false;
		long l1 = 0;

		switch (code)
		{
		// The framework's descriptor query is answered with the name alone, with no exception
		// header.
		case INTERFACE_TRANSACTION: // 1598968902

			reply.writeString("lplayer.app.pro.IPlayService");
			break;

		case 1:

			// enforceInterface throws SecurityException when the caller's parcel names a different
			// interface, so the call is never reached.
			data.enforceInterface("lplayer.app.pro.IPlayService");

			// Reads in write order: a long array, then an int. For example, [5, 9] followed by 1
			// becomes open([5, 9], 1). A null array written by the caller arrives as null.
			long[] ids = data.createLongArray();

			int position = data.readInt();

			open(ids, position);
			// The header comes before any result because the caller reads the exception status
			// first.
			reply.writeNoException();
			break;

		case 2:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			play();
			reply.writeNoException();
			break;

		case 3:

			data.enforceInterface("lplayer.app.pro.IPlayService");

			state = this.isPlaying();
			reply.writeNoException();

			if (state)
				result = 1;
			reply.writeInt(result);
			break;

		case 4:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			stop();
			reply.writeNoException();
			break;

		case 5:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			state = isShuffle();
			reply.writeNoException();
			if (state)
				result = 1;
			reply.writeInt(result);
			break;

		case 6:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			resume();
			reply.writeNoException();
			break;

		case 7:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			state = isRepeating();
			reply.writeNoException();
			if (state)
				result = 1;
			reply.writeInt(result);
			break;

		case 8:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			clearQueue();
			reply.writeNoException();
			break;

		case 9:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			toggleFavorite();
			reply.writeNoException();
			break;

		case 10:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			pausePlayback();
			reply.writeNoException();
			break;

		case 11:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			toggleShuffle();
			reply.writeNoException();
			break;

		case 12:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			toggleRepeat();
			reply.writeNoException();
			break;

		case 13:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			rewind();
			reply.writeNoException();
			break;

		case 14:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			l1 = getPosition();
			reply.writeNoException();
			// Positions and durations go back as longs.
			reply.writeLong(l1);

			break;

		case 15:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			l1 = getDuration();
			reply.writeNoException();
			reply.writeLong(l1);
			break;

		case 16:

			data.enforceInterface("lplayer.app.pro.IPlayService");

			// The position arrives as a long, unlike the int read for setQueuePosition in case 24.
			long idx = data.readLong();
			l1 = getSongIdAt(idx);
			reply.writeNoException();
			reply.writeLong(l1);
			break;

		case 17:

			data.enforceInterface("lplayer.app.pro.IPlayService");

			String title = getTrackName();
			reply.writeNoException();
			reply.writeString(title);
			break;

		case 18:

			data.enforceInterface("lplayer.app.pro.IPlayService");

			String artist = getArtistName();
			reply.writeNoException();
			reply.writeString(artist);
			break;

		case 19:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			l1 = getAlbumId();
			reply.writeNoException();
			reply.writeLong(l1);
			break;

		case 20:

			data.enforceInterface("lplayer.app.pro.IPlayService");

			String aName = getAlbumName();
			reply.writeNoException();
			reply.writeString(aName);
			break;

		case 21:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			l1 = getSongId();
			reply.writeNoException();
			reply.writeLong(l1);
			break;

		case 22:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			String path = getPath();
			reply.writeNoException();
			reply.writeString(path);
			break;

		case 23:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			l1 = getArtistId();
			reply.writeNoException();
			reply.writeLong(l1);
			break;

		case 24:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			// Reuses the position local from case 1, since all switch cases share one scope.
			position = data.readInt();
			setQueuePosition(position);
			reply.writeNoException();
			break;

		case 25:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			int queueSize = getQueueSize();
			reply.writeNoException();
			reply.writeInt(queueSize);
			break;

		case 26:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			long[] qList = getQueue();
			reply.writeNoException();
			// writeLongArray writes a length of -1 for null, so the caller reads null back.
			reply.writeLongArray(qList);
			break;

		case 27:

			data.enforceInterface("lplayer.app.pro.IPlayService");

			// Same layout as case 1, with the int read as action.
			long[] idsx = data.createLongArray();
			int action = data.readInt();

			enqueue(idsx, action);
			reply.writeNoException();
			break;

		case 28:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			clearPlaylist();
			reply.writeNoException();
			break;

		case 29:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			// mode is declared here and reused by case 31.
			int mode = data.readInt();
			setShuffleMode(mode);
			reply.writeNoException();
			break;

		case 30:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			result = getPlayState();
			reply.writeNoException();
			reply.writeInt(result);
			break;

		case 31:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			mode = data.readInt();
			setRepeatMode(mode);
			reply.writeNoException();
			break;

		case 32:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			result = getShuffleMode();
			reply.writeNoException();
			reply.writeInt(result);
			break;

		case 33:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			// The song id is read inline as a long, and its queue index is returned as an int.
			result = indexOf(data.readLong());
			reply.writeNoException();
			reply.writeInt(result);
			break;

		case 34:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			result = getRepeatMode();
			reply.writeNoException();
			reply.writeInt(result);
			break;

		case 35:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			next();
			reply.writeNoException();
			break;

		case 36:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			previous();
			reply.writeNoException();
			break;

		case 37:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			seek(data.readLong());
			reply.writeNoException();
			break;

		case 38:

			data.enforceInterface("lplayer.app.pro.IPlayService");
			// The count of removed entries is written after the header.
			result = removeTrack(data.readLong());
			reply.writeNoException();
			reply.writeInt(result);
			break;

		// Codes outside 1 to 38, other than the descriptor query, go to Binder's default handling,
		// and its return value is passed on.
		default:
			isOk = super.onTransact(code, data, reply, flags);
			break;
		}

		// True for every handled code; for other codes, whatever Binder returned.
		return isOk;
	}
}
