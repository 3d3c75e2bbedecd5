/*
 * The alert uses Play as its context; setCancelable(false) stops the back key and outside taps
 * from dismissing it, which leaves the FinishDialogListener on the negative button as the exit.
 */
package lplayer.app.pro;

import android.app.AlertDialog;

/**
 * Shows a licence check error on the main thread. The only way out is to quit.
 */
final class TextRunnable implements Runnable {
	private final Play play;
	private final String text;

	TextRunnable(Play play, String text) {
		this.play = play;
		this.text = text;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(play).setTitle(R.string.unlicensed_dialog_title).setMessage(text).setCancelable(false)
				.setNegativeButton(R.string.quit_button, new FinishDialogListener(play)).show();
	}
}
