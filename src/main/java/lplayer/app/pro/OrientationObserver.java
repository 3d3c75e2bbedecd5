/*
 * Reacts to changes in the system auto-rotate setting. When it is on, the sensor chooses the
 * activity's orientation. When it is off, the activity's rotation toggle handler is run with the
 * rotation button view. Either way the chosen mode name is saved under the "orientation"
 * preference.
 */
package lplayer.app.pro;

import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Handler;

final class OrientationObserver extends ContentObserver {
	private final Play play;

	OrientationObserver(Play play, Handler handler) {
		super(handler);
		this.play = play;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Read with a default of 0, so a missing setting counts as auto-rotate off.
		boolean autoRotate = android.provider.Settings.System.getInt(this.play.getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1;

		String orient;
		if (autoRotate) {
			orient = "sensor";
			this.play.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			orient = "portrait";
			this.play.onBtnToggleRotation(this.play.findViewById(R.id.iv_rotation));
		}
		// save the requested orientation
		AppPrefs.setString(this.play.getApplicationContext(), "orientation", orient);
		
	}

	
}
