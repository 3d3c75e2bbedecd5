/*
 * When the preference is clicked, calls Play.trackEvent() and then opens the URL from the
 * rsc_fb_url string resource with a VIEW intent.
 */
package lplayer.app.pro;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.google.analytics.tracking.android.Tracker;

final class FacebookClickListener implements Preference.OnPreferenceClickListener {
	final SettingsChild settingsChild;
	private final Tracker tracker;

	FacebookClickListener(final SettingsChild settingsChild, final Tracker tracker) {
		this.settingsChild = settingsChild;
		this.tracker = tracker;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		Play.trackEvent();
		Intent i = new Intent("android.intent.action.VIEW");
		i.setData(Uri.parse(settingsChild.getString(R.string.rsc_fb_url)));
		settingsChild.startActivity(i);
		// Returning false leaves the preference's own click handling in place.
		return false;
	}
}
