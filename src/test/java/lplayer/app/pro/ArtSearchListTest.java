/*
 * Builds a one-song folder holding two images, plays the song, and checks which image the player
 * shows before and after one is picked in ArtSearchList. The shown art is told apart only by its
 * aspect ratio: the square cover gives 1 and the 40 by 20 image gives 2. The picker is started
 * from the intent that the player's art button sends, so the title and album it carries are
 * checked as well.
 */
package lplayer.app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import lplayer.host.MediaHost;
import lplayer.utils.BitmapWrapperDrawable;

/**
 * Choosing the art of a song among the images beside its file.
 */
public class ArtSearchListTest extends ScreenTest {
	/**
	 * A fresh folder for each test, so the copied song and images never reach other tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Width over height of the art bitmap the player shows. */
	float shownAspect() throws Exception {
		Drawable art = ((ImageView) play.findViewById(R.id.artview)).getDrawable();
		// Reads the private bitmap field by reflection, so the shown drawable's class must declare
		// a field of that name, or getDeclaredField throws.
		Field field = art.getClass().getDeclaredField("bitmap");
		field.setAccessible(true);
		Bitmap bitmap = (Bitmap) field.get(art);
		return (float) bitmap.getWidth() / bitmap.getHeight();
	}

	@Test
	public void theSearchListsTheFoldersImagesAndTheChosenOneShowsAsTheSongsArt() throws Exception {
		// a folder, named with a '#', with one song, the square cover.png and a wide image
		File folder = tmp.newFolder("Mix #2");
		Files.copy(new File("music/night_train.mp3").toPath(), new File(folder, "night_train.mp3").toPath());
		Files.copy(new File("music/cover.png").toPath(), new File(folder, "cover.png").toPath());
		// 40 wide by 20 high, so picking it should make shownAspect return 40 / 20 = 2.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "wide.png"));
		MediaHost.install(app, folder);
		// The folder holds one song, so the first row of the store's audio table is its id.
		Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, null, null, null);
		c.moveToFirst();
		long song = c.getLong(0);
		c.close();

		AppPrefs.getEditor(app).putBoolean("useEmbededAlbumArt", false).commit();
		start();
		MediaUtils.service.open(new long[] { song }, 0);
		idle(0);
		// before a choice the folder's first image is the art
		assertEquals(1f, shownAspect(), 0.01f);

		click(R.id.getimg_btn);
		Intent intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(column(song, "title"), intent.getStringExtra("title"));
		assertEquals(column(song, "album"), intent.getStringExtra("album"));
		ArtSearchList search = Robolectric.buildActivity(ArtSearchList.class, intent).setup().get();
		ListView list = search.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("cover.png", list.getAdapter().getItem(0));
		assertEquals("wide.png", list.getAdapter().getItem(1));
		// Row 1 is wide.png, and tapping it is expected to end the picker.
		tap(list, 1);
		assertTrue(search.isFinishing());

		// back on the player
		controller.pause().stop().restart().resume();
		idle(600);
		assertEquals(2f, shownAspect(), 0.01f);

		// other folders keep their own art
		BitmapWrapperDrawable other = (BitmapWrapperDrawable) MediaUtils.getAlbumArt(app, 0, new File("music/night_train.mp3").getAbsolutePath(), 64);
		assertEquals(other.getBitmap().getWidth(), other.getBitmap().getHeight());
	}
}
