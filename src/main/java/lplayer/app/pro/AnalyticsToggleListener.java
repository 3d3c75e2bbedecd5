package lplayer.app.pro;

import android.preference.Preference;

import com.google.analytics.tracking.android.Tracker;

final class AnalyticsToggleListener implements Preference.OnPreferenceChangeListener {
	final SettingsChild settingsChild;
	private final Tracker tracker;

	AnalyticsToggleListener(final SettingsChild settingsChild, final Tracker tracker) {
		this.settingsChild = settingsChild;
		this.tracker = tracker;
	}

	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object objectValue) {
		if (!(Boolean) objectValue) {
			final Tracker tracker = this.tracker;
			Long.valueOf(0L);
			Play.trackEvent();
			AppPrefs.unregisterMediaButton(this.settingsChild.getApplicationContext());
		} else {
			final Tracker tracker = this.tracker;
			Long.valueOf(0L);
			Play.trackEvent();
			AppPrefs.registerMediaButton(this.settingsChild.getApplicationContext());
		}
		return true;
	}
}
