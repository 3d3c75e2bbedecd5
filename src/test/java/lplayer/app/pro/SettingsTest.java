/*
 * Clicks preference rows by key on the settings screen and its child screen, picks rows in list
 * dialogs, and checks each AppPrefs write and each effect on the service, the player and started
 * activities. open() checks that a started intent names the expected screen before building it.
 * started() pops Robolectric's queue of started activities, so each expected launch is read once,
 * in launch order.
 */
package lplayer.app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screens: each preference stores its AppPrefs key and does what it names.
 */
public class SettingsTest extends ScreenTest {

	/**
	 * Scans the adapter for the Preference with this key and clicks its row through the ListView,
	 * as a tap would. Rows that are not Preferences are skipped, and a missing key fails the test
	 * with the key as its message.
	 */
	static void clickPreference(PreferenceActivity screen, String key) {
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				idle(0);
				return;
			}
		fail(key);
	}

	/** Picks row `which` of the list preference's dialog. */
	static void choose(PreferenceActivity screen, String key, int which) {
		// This relies on the click having opened a list dialog, because the row is picked from the
		// newest dialog Robolectric tracks.
		clickPreference(screen, key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle(0);
	}

	<T extends PreferenceActivity> T open(Class<T> type, Intent intent) {
		// Fails here, before any activity is built, if the preference launched a different screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		idle(0);
		return screen;
	}

	Intent started() {
		// Takes the oldest unread start off Robolectric's queue, so each call uses up one intent;
		// it gives null once none are left.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void settingsStoreTheirKeysAndTheirActionsFire() throws Exception {
		startPlaying(2);
		click(R.id.setting_btn);
		Settings settings = open(Settings.class, started());

		// One click turns this off, and the child screen's click below turns the same key back on,
		// so both screens write one store entry.
		clickPreference(settings, "useHeadsetMediaButton");
		assertFalse(AppPrefs.useHeadsetMediaButton(app));

		// the eq type goes to the store, and the player's equalizer button follows it
		choose(settings, "eq_type", 0);
		assertEquals("0", AppPrefs.getEqType(app));
		assertEquals(ids[1], service.getSongId());
		play.onBtnEqualizer(null);
		assertEquals(EqualizerActivity.class.getName(), started().getComponent().getClassName());

		choose(settings, "orientation", 2);
		assertEquals("landscape", AppPrefs.getOrientation(app));

		// Stopping the service keeps the current song but ends playback, here and again on the
		// child screen.
		clickPreference(settings, "stop_service");
		assertEquals(ids[1], service.getSongId());
		assertFalse(service.isPlaying());

		// feedback goes to a mail app, or tells that there is none
		clickPreference(settings, "feedback");
		// No app resolves the mail intent yet, so the click only shows a toast and starts nothing.
		assertEquals("error", ShadowToast.getTextOfLatestToast());
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@example.com"));
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "mail.app";
		mailApp.activityInfo.name = "Compose";
		// Registering a handler for the same action and mailto data makes the next click start an
		// activity instead of the toast.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
		clickPreference(settings, "feedback");
		assertEquals(mail.getData(), started().getData());

		clickPreference(settings, "rate_app");
		assertEquals(Uri.parse("market://details?id=lplayer.app.pro"), started().getData());

		clickPreference(settings, "more");
		// The "more" row opens the child screen, which repeats the main screen's keys and adds
		// links.
		SettingsChild child = open(SettingsChild.class, started());

		clickPreference(child, "facebook");
		assertEquals(Uri.parse(app.getString(R.string.rsc_fb_url)), started().getData());

		clickPreference(child, "useHeadsetMediaButton");
		assertEquals(true, AppPrefs.useHeadsetMediaButton(app));

		choose(child, "eq_type", 1);
		assertEquals("1", AppPrefs.getEqType(app));
		assertEquals(ids[0], service.getSongId());
		assertTrue(service.isPlaying());

		clickPreference(child, "stop_service");
		assertEquals(ids[0], service.getSongId());
		assertFalse(service.isPlaying());
	}
}
