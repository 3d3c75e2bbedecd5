package lplayer.app.pro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class RateAppClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	RateAppClickListener(final Settings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		final String url = "market://details?id=" + this.settings.getPackageName();
		try {
			// Without a store app, the ActivityNotFoundException is dropped and the click does
			// nothing.
			this.settings.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(url)));
		} catch (ActivityNotFoundException ignored) {
		}
		return false;
	}
}
