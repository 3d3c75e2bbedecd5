/*
 * Forwards user drags of a seek bar to the bound service and mirrors the new position in Play's
 * fields and time text; releasing the thumb restarts Play's progress timer.
 */
package lplayer.app.pro;

import android.os.RemoteException;
import android.widget.SeekBar;

/**
 * Seeks the service when the user moves pb_duration, and shows the new position at once. The
 * bar works in milliseconds.
 */
class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {
	final Play play;

	SeekProgressListener(Play play) {
		this.play = play;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Changes made by code, such as the timer moving the bar, arrive with fromUser false and
		// are skipped; nothing is sent while the service is unbound.
		if (fromUser && MediaUtils.service != null) {
			try {
				MediaUtils.service.seek(progress);
				play.position = progress;
				// The time text takes whole seconds, so 95400 ms becomes 95.
				play.updateTimeDisplay(play.progTextGroup, progress / 1000);
			} catch (RemoteException ignored) {
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		play.startProgressTimer();
	}
}
