/*
 * Applies seek bar progress directly as the music stream's volume index, so the bar's range has to
 * match the stream's volume steps. Touch start and stop do nothing.
 */
package lplayer.app.pro;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener{
	private final Play play;

	VolumeChangeListener(Play play) {
		this.play = play;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		AudioManager audioManager = (AudioManager) play.getSystemService(Context.AUDIO_SERVICE);
		// fromUser is not checked, so programmatic progress changes also set the volume. The flag
		// asks the system to drop its own sound and vibration for the change.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
}
