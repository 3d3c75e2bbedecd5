/*
 * Routes three callback results to the Play activity and drops each one once the activity is
 * finishing. a() does nothing more. a(int) calls setMarketLicenseDialog with whether reason equals
 * 291. b formats errorCode into the application_error string and shows it in the market error
 * dialog.
 */
package lplayer.app.pro;

final class LicenseCallback implements com.google.android.a.a.m {
	private final Play play;

	LicenseCallback(Play play) {
		this.play = play;
	}

		@Override
		public void a() {
			if(play.isFinishing()){
				return;
			}
		}
		
		@Override
		public void a(int reason) {
			if(play.isFinishing()){
				return;
			} else {
				play.setMarketLicenseDialog(reason == 291);
			}
		}

		@Override
		public void b(int errorCode) {
			if(play.isFinishing()){
	        	return;
	        } else {
	        	final String result = String.format(play.getString(R.string.application_error)
	        			, errorCode);
	        	play.showMarketErrorDialog(result);
	        }
		}
	}
