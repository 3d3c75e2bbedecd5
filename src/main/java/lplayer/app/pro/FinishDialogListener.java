/*
 * Closes the Play activity whichever button is pressed, since which is ignored.
 */
package lplayer.app.pro;

import android.content.DialogInterface;

final class FinishDialogListener implements android.content.DialogInterface.OnClickListener{
	private final Play play;

	FinishDialogListener(Play play) {
		this.play = play;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		play.finish();
	}
	
}
