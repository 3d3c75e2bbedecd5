/*
 * A long press sets shuffle mode 2 from mode 0 or 1, with its matching image, then shows the mode.
 * It counts as handled only when the service is bound and no RemoteException occurs.
 */
package lplayer.app.pro;

import android.os.RemoteException;
import android.view.View;

final class ShuffleLongClickListener implements View.OnLongClickListener {
	private final Play play;

	ShuffleLongClickListener(Play play) {
		this.play = play;
	}

	@Override
	public boolean onLongClick(View view) {
		if (MediaUtils.service != null) {
			try {
				int mode = MediaUtils.service.getShuffleMode();

				if (mode == 0 || mode == 1) {
					mode = 2;
					MediaUtils.service.setShuffleMode(mode);
					play.shuffleBtn.setImageResource(R.drawable.x_btn_shuffle_auto);
				}

				// A mode already at 2 is left unchanged and shown again.
				this.play.showShuffleMode(mode);
				return true;
			} catch (RemoteException ignored) {
			}
		}
		return false;
	}
}
