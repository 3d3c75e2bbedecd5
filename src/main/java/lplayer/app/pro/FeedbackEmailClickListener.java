/*
 * Opens an email composer addressed to the feedback_email resource when a Settings preference is
 * clicked, in the same way as the SettingsChild version.
 */
package lplayer.app.pro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import java.util.List;

final class FeedbackEmailClickListener implements Preference.OnPreferenceClickListener {
	final Settings settings;

	FeedbackEmailClickListener(final Settings settingsPreference) {
		this.settings = settingsPreference;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {

		String url = "mailto:" + settings.getResources().getString(R.string.feedback_email);

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		
		PackageManager pm = settings.getPackageManager();
		// If no app can take the mailto intent, a short "error" toast is shown instead of starting
		// an activity that would throw ActivityNotFoundException.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if (list.size() > 0) {
			settings.startActivity(intent);
		} else {
			Toast.makeText(settings.context, "error", Toast.LENGTH_SHORT).show();
		}
		// Returning false keeps the preference's default click handling.
		return false;
	}
}
