package lplayer.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lplayer.app.pro.Play;
import lplayer.app.pro.PlayService;
import lplayer.app.pro.R;

/**
 * The launch that Start runs: Play on the music folder, a song started by a tap, then what the
 * screen shows is printed and drawn to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MediaHost.install(app, new File(System.getProperty("lplayer.music", "music")));
		PlayService service = MediaHost.serve(app, PlayService.class);
		Play play = Robolectric.buildActivity(Play.class).setup().get();
		run(3000);

		// the user picks "all songs" in the left menu and taps the first one
		View left = play.findViewById(R.id.menu_frame);
		View right = play.findViewById(R.id.menu_frame_two);
		left.findViewById(R.id.iv_cat_all).performClick();
		run(500);
		ListView list = (ListView) left.findViewById(android.R.id.list);
		tap(list, list.getHeaderViewsCount());
		run(1500);

		// the title block the player shows, not the menus' rows of the same ids
		View player = ((ViewSwitcher) play.findViewById(R.id.vs_title)).getCurrentView();
		System.out.println("Playing: " + service.isPlaying());
		System.out.println("Player: title=" + text(player, R.id.tv_title) + ", artist="
				+ text(player, R.id.tv_artist) + ", album=" + text(player, R.id.tv_album));
		System.out.println("Left menu:");
		print(left);
		System.out.println("Right menu:");
		print(right);
		AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
		if (licence != null && licence.isShowing())
			System.out.println("Licence dialog: \"" + shadowOf(licence).getTitle() + "\" - " + shadowOf(licence).getMessage() + " ["
					+ licence.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " / " + licence.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");

		View decor = play.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("lplayer.png", "target/play.png"));
		png.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}

	/** Runs the main looper for ms of clock time, letting background tasks finish meanwhile. */
	private static void run(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static String text(View root, int id) {
		View view = root == null ? null : root.findViewById(id);
		return view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : "(none)";
	}

	/** A tap on a row: its shown view when laid out, else the one the adapter makes. */
	private static void tap(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null)
			row = list.getAdapter().getView(position, null, list);
		System.out.println("Tap: " + String.join(" | ", texts(row, new ArrayList<String>())));
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	/** Every list under root (a page each in the pager), one line per row with its texts. */
	private static void print(View root) {
		List<AdapterView> lists = new ArrayList<AdapterView>();
		find(root, lists);
		for (int n = 0; n < lists.size(); n++) {
			AdapterView list = lists.get(n);
			int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
			System.out.println("  list " + n + " (" + count + " rows" + (list.isShown() ? ", shown" : "") + ")");
			for (int i = 0; i < count; i++) {
				List<String> texts = texts(list.getAdapter().getView(i, null, list), new ArrayList<String>());
				System.out.println("    " + i + ": " + String.join(" | ", texts));
			}
		}
	}

	private static void find(View view, List<AdapterView> lists) {
		if (view instanceof AdapterView)
			lists.add((AdapterView) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), lists);
	}

	private static List<String> texts(View view, List<String> texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), texts);
		return texts;
	}
}
