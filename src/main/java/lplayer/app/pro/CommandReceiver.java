/*
 * Maps playback command broadcasts onto service calls. Each branch matches either a "command"
 * string extra or a full action name, so both kinds of sender reach the same code. Branches are
 * checked in order and the first match wins. Unknown commands are ignored.
 */
package lplayer.app.pro;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CommandReceiver extends BroadcastReceiver {
	private final PlayService service;

	CommandReceiver(PlayService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		final String command = intent.getStringExtra("command");

		if ("next".equals(command) || "lplayer.app.service.command.next".equals(action)) {
			this.service.next(true);
		} else if ("previous".equals(command) || "lplayer.app.service.command.previous".equals(action)) {
			this.service.previous();
		} else if ("togglepause".equals(command) || "lplayer.app.service.command.togglepause".equals(action)) {
			// Pausing is paired with onPlaybackPaused. Resuming goes through play alone.
			if (this.service.isPlaying()) {
				this.service.pausePlayback();
				this.service.onPlaybackPaused();
			} else {
				this.service.play();
			}
		} else if ("pause".equals(command) || "lplayer.app.service.command.pause".equals(action)
				|| "com.android.music.musicservicecommand".equals(action)) {
			this.service.pausePlayback();
			this.service.onPlaybackPaused();
		} else if ("stop".equals(command)) {
			this.service.pausePlayback();
			// A buttonId extra of 4 also takes the service out of the foreground and removes its
			// notification. Any other value, or no extra, keeps it.
			if (intent.getIntExtra("buttonId", 0) == 4) {
				service.stopForeground(true);
			}
			this.service.onPlaybackPaused();
			// Stop differs from pause only by rewinding to position 0 after the pause is reported.
			this.service.seek(0L);
		} else if ("lplayerprowidgetupdate4x2".equals(command)) {
			// The widget ids from the broadcast pass straight to the matching widget's redraw.
			final int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			service.appWidget4x2.updateViews(service, appWidgetIds);
		} else if ("lplayerprowidgetupdate4x1".equals(command)) {
			final int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			service.appWidget4x1.updateViews(service, appWidgetIds);
		}

	}
}
