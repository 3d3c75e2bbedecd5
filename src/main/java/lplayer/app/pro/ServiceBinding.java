/*
 * Both fields are final, so a token always unbinds exactly the context and connection it was
 * created with.
 */
package lplayer.app.pro;

import android.content.Context;
import android.content.ServiceConnection;

/**
 * Token of one MediaUtils.bindService call, handed back to MediaUtils.unbindService.
 */
public final class ServiceBinding {
	final Context context;
	final ServiceConnection connection;

	ServiceBinding(Context context, ServiceConnection connection) {
		this.context = context;
		this.connection = connection;
	}
}
