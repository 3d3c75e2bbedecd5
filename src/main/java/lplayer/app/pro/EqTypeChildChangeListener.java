/*
 * Behaves like EqTypeChangeListener but is bound to SettingsChild: it saves the equalizer type and
 * then calls previous() on the shared service.
 */
package lplayer.app.pro;

import android.os.RemoteException;
import android.preference.Preference;

final class EqTypeChildChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsChild settingsChild;

	EqTypeChildChangeListener(final SettingsChild settingsChild) {
		this.settingsChild = settingsChild;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object objectValue) {
		AppPrefs.setEqType(this.settingsChild.getApplicationContext(), (String) objectValue);
		try {
			// A RemoteException is dropped; returning true still lets the preference keep the
			// chosen value.
			MediaUtils.service.previous();
		}
		catch (final RemoteException remoteException) {
			// ignore
		}
		return true;
	}
}
