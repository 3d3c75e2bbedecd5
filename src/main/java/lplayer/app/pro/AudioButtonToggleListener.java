/*
 * Registers or unregisters the media-button receiver when the headset-button preference changes.
 */
package lplayer.app.pro;

import android.preference.Preference;

final class AudioButtonToggleListener implements Preference.OnPreferenceChangeListener {
	final Settings settings;

	AudioButtonToggleListener(final Settings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object isChecked) {
		// The new value arrives boxed as a Boolean; returning true lets the preference store it.
		if ((Boolean) isChecked) {
			AppPrefs.registerMediaButton(this.settings.getApplicationContext());
		} else {
			AppPrefs.unregisterMediaButton(this.settings.getApplicationContext());
		}
		return true;
	}
}
