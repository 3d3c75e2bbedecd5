/*
 * Lets GenreListFragment receive Handler messages without the handler's queue keeping the fragment
 * alive.
 */
package lplayer.app.pro;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Forwards messages to the genre fragment through a weak reference. Once the fragment has been
 * collected, messages are dropped.
 */
public final class GenreListHandler extends Handler
{
	private final WeakReference fragmentRef;

	GenreListHandler(GenreListFragment frag)
	{
		fragmentRef = new WeakReference(frag);
	}

	/**
	 * Runs on the looper of the thread that created the handler, so onMessage is called on that
	 * thread.
	 */
	public final void handleMessage(Message msg)
	{
		if (fragmentRef != null)
		{
			GenreListFragment frag = (GenreListFragment) fragmentRef.get();
			if (frag != null)
				frag.onMessage(msg);
		}
	}
}
