/*
 * Lists the image files in the folder of the song the bound service is playing, and saves the
 * picked one as that folder's art. onCreate works out the folder once, fills images through
 * listImages and shows their names in the same order. Because of that shared order, a clicked row
 * position indexes images directly.
 */
package lplayer.app.pro;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Locale;

/**
 * Lists the image files beside the playing song's file. The one chosen becomes the art of that
 * folder (AppPrefs.setFolderArt), which MediaUtils.getAlbumArt shows.
 */
public class ArtSearchList extends ListActivity {
	/**
	 * Matched against the lower-cased file name, so 'Cover.JPG' counts as an image.
	 */
	private static final String[] IMAGE_SUFFIXES = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	private File folder;
	private File[] images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.artsearch);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_art_song)).setText(intent.getStringExtra("artist") + " - " + intent.getStringExtra("album") + " - "
				+ intent.getStringExtra("title"));

		// With no bound service, no playing path or a failed remote call, folder stays null and
		// the list is empty.
		try {
			String path = MediaUtils.service == null ? null : MediaUtils.service.getPath();
			if (path != null) {
				folder = new File(MediaUtils.getFilePath(this, Uri.parse(path))).getParentFile();
			}
		} catch (RemoteException e) {
		}
		images = listImages(folder);
		String[] names = new String[images.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = images[i].getName();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * The image files in folder, by name; empty when there are none.
	 */
	static File[] listImages(File folder) {
		// listFiles also gives null for a missing or unreadable folder; that case and a null
		// folder both become an empty array.
		File[] found = folder == null ? null : folder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				String name = file.getName().toLowerCase(Locale.US);
				for (String suffix : IMAGE_SUFFIXES) {
					if (name.endsWith(suffix)) {
						return file.isFile();
					}
				}
				return false;
			}
		});
		if (found == null) {
			return new File[0];
		}
		// Sorted by File order (path comparison), so MediaUtils.getFolderArtFile's fallback to the
		// first image picks the same file each time.
		Arrays.sort(found);
		return found;
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		AppPrefs.setFolderArt(getApplicationContext(), folder, images[position].getPath());
		setResult(RESULT_OK);
		finish();
	}
}
