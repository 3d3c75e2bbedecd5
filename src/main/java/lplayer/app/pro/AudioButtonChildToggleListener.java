/*
 * Reacts to the media-button preference being switched. A new value of false unregisters the app's
 * media button receiver through AppPrefs, and true registers it; each case first calls
 * Play.trackEvent. Returning true lets the preference store the new value.
 */
package lplayer.app.pro;

import android.preference.Preference;

import com.google.analytics.tracking.android.Tracker;

final class AudioButtonChildToggleListener implements Preference.OnPreferenceChangeListener {
	final SettingsChild settingsChild;
	private final Tracker tracker;

	AudioButtonChildToggleListener(final SettingsChild settingsChild, final Tracker tracker) {
		this.settingsChild = settingsChild;
		this.tracker = tracker;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object objectValue) {
		if (!(Boolean) objectValue) {
			Play.trackEvent();
			AppPrefs.unregisterMediaButton(this.settingsChild.getApplicationContext());
		} else {
			Play.trackEvent();
			AppPrefs.registerMediaButton(this.settingsChild.getApplicationContext());
		}
		return true;
	}
}
