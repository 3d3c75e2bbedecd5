/*
 * Handles a dialog button in one of two modes chosen at construction. With proceed set it calls
 * Play.retryLicenseCheck. Otherwise it opens the store details page for this package name and
 * finishes the activity.
 */
package lplayer.app.pro;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketDialogListener implements android.content.DialogInterface.OnClickListener{
	private final Play play;
	/**
	 * Not final and package-visible, so the mode can be switched after construction and the next
	 * click follows the new value.
	 */
	boolean proceed;

	MarketDialogListener(Play play, boolean proceed) {
		this.play = play;
		this.proceed = proceed;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		if(proceed){
			Play.retryLicenseCheck();
		} else {
			final Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(new StringBuilder("http://market.android.com/")
					.append("details?id=").append(play.getPackageName()).toString()));
			play.startActivity(intent);
			play.finish();
		}
	}
	
}
