/*
 * Builds the second preference screen from R.xml.settings_child and wires five entries to
 * listeners; the headset button and Facebook listeners share one Tracker created here.
 */
package lplayer.app.pro;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.analytics.tracking.android.Tracker;

/**
 * The second settings screen, reached from Settings; its choices are reported to the tracker.
 */
public class SettingsChild extends PreferenceActivity {
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		addPreferencesFromResource(R.xml.settings_child);
		// A new Tracker is made on each onCreate, so a recreated activity gets a fresh one.
		Tracker tracker = new Tracker();
		// These are the same keys Settings uses, but they are looked up in settings_child, so each
		// must also exist in that XML.
		findPreference("useHeadsetMediaButton").setOnPreferenceChangeListener(new AudioButtonChildToggleListener(this, tracker));
		findPreference("eq_type").setOnPreferenceChangeListener(new EqTypeChildChangeListener(this));
		findPreference("feedback").setOnPreferenceClickListener(new FeedbackEmailChildClickListener(this));
		findPreference("facebook").setOnPreferenceClickListener(new FacebookClickListener(this, tracker));
		findPreference("stop_service").setOnPreferenceClickListener(new StopServiceChildClickListener(this));
	}
}
