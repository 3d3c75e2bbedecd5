package lplayer.app.pro;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

import lplayer.utils.AudioHeaderReader;

import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.KeyNotFoundException;
import org.jaudiotagger.tag.Tag;

/**
 * Reads the lyrics tag of params[0] off the UI thread, then shows or hides the lyrics panel on it.
 */
final class LyricsTask extends AsyncTask<File, Void, String> {
	private final Play play;

	LyricsTask(Play play) {
		this.play = play;
	}

	/**
	 * Only the first file is read. Any read failure or a missing tag yields null.
	 */
	private static String readLyrics(File ... params) {
		Tag tag = null;
		try {
			tag = AudioHeaderReader.readTag(params[0]);
			if(tag != null) {
				// A tag format without the lyrics field (WAV, for one) throws here.
				return tag.getFirst(FieldKey.LYRICS);
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected final String doInBackground(File... params) {
		return readLyrics(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		boolean lyricAvailable = false;
		try {
			// Null, empty or whitespace-only lyrics count as none.
			if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result.trim())) {

				this.play.query.id(R.id.sv_lyric).visible();
				this.play.query.id(R.id.iv_status_lyric).image(R.drawable.info_lyrics_on);
				lyricAvailable = true;
				this.play.query.id(R.id.tv_lyric).text(result);
				// The panel is shown either way. The stored setting decides whether the text fades in or
				// stays invisible, and the toggle is selected to match.
				boolean showLyrics = AppPrefs.showLyrics(this.play.getApplicationContext());
				this.play.query.id(R.id.iv_lyricsonoff).getView().setSelected(showLyrics);
				if(showLyrics) {
					this.play.query.id(R.id.tv_lyric).animate(R.anim.fade_in_delay);
				} else {
					this.play.query.id(R.id.tv_lyric).invisible();
				}
			}
		} catch (KeyNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No lyrics, or any exception above, hides the panel and switches the toggle off.
		if (!lyricAvailable) {
			this.play.query.id(R.id.sv_lyric).gone();
			this.play.query.id(R.id.iv_lyricsonoff).getView().setSelected(false);
			this.play.query.id(R.id.iv_status_lyric).image(R.drawable.info_lyrics_off);
		}
	}
}
