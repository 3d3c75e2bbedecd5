/*
 * Maps the key code of an ACTION_MEDIA_BUTTON broadcast to a command string and starts PlayService
 * with that command extra. It then stops an ordered broadcast, so other receivers do not act on
 * the same key.
 */
package lplayer.app.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Turns headset and media keys into the service commands that CommandReceiver reads. The
 * service is started with the command, so a key works when nothing is playing too.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		final KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// one command per press, on the key going down
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		String command;
		switch (event.getKeyCode()) {
		// The headset hook button toggles playback like play/pause does.
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			command = "togglepause";
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			command = "pause";
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			command = "next";
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			command = "previous";
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			command = "stop";
			break;
		// Keys with no command return before the abort, so other receivers still get the
		// broadcast.
		default:
			return;
		}
		final Intent service = new Intent("lplayer.app.service.command");
		service.setClass(context, PlayService.class);
		service.putExtra("command", command);
		context.startService(service);
		// abortBroadcast applies only to ordered broadcasts.
		if (isOrderedBroadcast()) {
			abortBroadcast();
		}
	}
}
