/*
 * Opens an email composer addressed to the feedback_email string resource when a SettingsChild
 * preference is clicked.
 */
package lplayer.app.pro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import java.util.List;

final class FeedbackEmailChildClickListener implements Preference.OnPreferenceClickListener {
	final SettingsChild settingsChild;

	FeedbackEmailChildClickListener(final SettingsChild settingsPreference) {
		this.settingsChild = settingsPreference;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {

		// The mailto: scheme with ACTION_SENDTO limits matches to apps that handle email
		// addresses.
		String url = "mailto:" + settingsChild.getResources().getString(R.string.feedback_email);

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		
		PackageManager pm = settingsChild.getPackageManager();
		// Checking for a matching activity first keeps startActivity from throwing
		// ActivityNotFoundException; with none, a short "error" toast is shown instead.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if (list.size() > 0) {
			settingsChild.startActivity(intent);
		} else {
			Toast.makeText(settingsChild.context, "error", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
