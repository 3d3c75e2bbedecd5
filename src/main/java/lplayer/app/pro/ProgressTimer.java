/*
 * Counts down in one-second ticks while something plays, copying the service's playback position
 * into Play's shared position field, its seek bar and its time display. The constructor seeds the
 * seek bar from Play.position, so durationSeek has to exist before a timer is built.
 */
package lplayer.app.pro;

import android.os.CountDownTimer;
import android.os.RemoteException;

final class ProgressTimer extends CountDownTimer {
	private final Play play;

	public ProgressTimer(Play play
			, long millisInFuture) {
		// The tick interval is fixed at 1000 ms, and millisInFuture sets how long updates keep
		// running.
		super(millisInFuture, 1000L);
		this.play = play;
		this.play.durationSeek.setProgress((int) this.play.position);
	}

	@Override
	public void onFinish() {
		this.cancel();
	}

	/**
	 * Ticks while paused or unbound change nothing. updateTimeDisplay gets position divided by 1000,
	 * e.g. 65400 gives 65.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		try {
			if (MediaUtils.service == null || !MediaUtils.service.isPlaying()) {
				return;
			}
		} catch (RemoteException e) {
		}

		try {
			// Play.position is shared state: written here and read when the next timer is built.
			this.play.position = MediaUtils.service.getPosition();
			if (this.play.durationSeek != null) {
				this.play.durationSeek.setProgress((int) this.play.position);
			}
			this.play.updateTimeDisplay(this.play.progTextGroup, (this.play.position / 1000));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
