/*
 * Loads the preference screen from R.xml.settings and attaches a change or click listener to five
 * of its entries, each listener receiving this activity.
 */
package lplayer.app.pro;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen over the AppPrefs keys; "More settings" opens SettingsChild.
 */
public class Settings extends PreferenceActivity {
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps a reference to the activity itself for code that reaches it through this field.
		context = this;
		addPreferencesFromResource(R.xml.settings);
		// findPreference returns null for a key absent from R.xml.settings, so each key used here
		// must exist in that XML or onCreate fails.
		findPreference("useHeadsetMediaButton").setOnPreferenceChangeListener(new AudioButtonToggleListener(this));
		findPreference("eq_type").setOnPreferenceChangeListener(new EqTypeChangeListener(this));
		findPreference("feedback").setOnPreferenceClickListener(new FeedbackEmailClickListener(this));
		findPreference("rate_app").setOnPreferenceClickListener(new RateAppClickListener(this));
		findPreference("stop_service").setOnPreferenceClickListener(new StopServiceClickListener(this));
	}
}
