package lplayer.app.pro;

import android.os.RemoteException;
import android.preference.Preference;

final class StopServiceClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	StopServiceClickListener(final Settings settings) {
		this.settings = settings;
	}

	/**
	 * Stops playback through the shared service and drops any RemoteException. Returning false leaves the
	 * preference's default click handling in place.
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
