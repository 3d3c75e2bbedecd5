package lplayer.app.pro;

import android.os.RemoteException;
import android.preference.Preference;

final class StopServiceChildClickListener implements Preference.OnPreferenceClickListener {
	final SettingsChild settingsChild;

	StopServiceChildClickListener(final SettingsChild settingsChild) {
		this.settingsChild = settingsChild;
	}

	/**
	 * Stops playback through the shared service and ignores a RemoteException. Returning false keeps the
	 * preference's default click handling.
	 */
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		try {
			MediaUtils.service.stop();
		}
		catch (final RemoteException exp) {
			// ignore
		}
		return false;
	}
}
