/*
 * Saves a newly chosen equalizer type, then calls previous() on the shared playback service.
 */
package lplayer.app.pro;

import android.os.RemoteException;
import android.preference.Preference;

final class EqTypeChangeListener implements Preference.OnPreferenceChangeListener {
	final Settings settings;

	EqTypeChangeListener(final Settings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object objectValue) {
		// The value is cast to String; a RemoteException from the service call is dropped, and
		// returning true keeps the new value.
		AppPrefs.setEqType(this.settings.getApplicationContext(), (String) objectValue);

		try {
			MediaUtils.service.previous();
		}
		catch (final RemoteException remoteException) {
			// ignore
		}
		return true;
	}
}
