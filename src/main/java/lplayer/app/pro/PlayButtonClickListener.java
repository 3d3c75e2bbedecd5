/*
 * Dispatches taps on the player screen's buttons by view id. Playback actions go to the remote
 * service through MediaUtils.service. They are skipped when it is null, RemoteException is
 * ignored, and most are followed by refreshing Play's track info, progress timer or button icons.
 * Other buttons open the art search, song list and settings screens for a result.
 */
package lplayer.app.pro;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;

final class PlayButtonClickListener implements View.OnClickListener{
	private final Play play;

	PlayButtonClickListener(Play play) {
		this.play = play;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.like_btn:
			play.toggleFavorite();
			break;
		// Both next buttons advance the track; only ff_btn updates the play button first.
		case R.id.next_land:
		case R.id.ff_btn:
			if(view.getId() == R.id.ff_btn)
				play.updatePlayButton();
			
			try {
				if (MediaUtils.service != null) {
					MediaUtils.service.next();
				}
			} catch (RemoteException ignored) {
			}
			// Track info and the timer are refreshed even when the service is null or next failed,
			// since these calls sit outside the try and the null check.
			play.updateTrackInfo();
			play.startProgressTimer();
			break;
		case R.id.play_pause:
			play.togglePlaybackPortrait();
			break;
		case R.id.prev_land:
		case R.id.prev_btn:
			
			if (MediaUtils.service != null) {
				try {
					// Position is in milliseconds. At 1500 the previous track is chosen; at 2500
					// the track seeks to 0 and plays again.
					long time = MediaUtils.service.getPosition();
					// near the start go to the previous track, otherwise restart the current one
					if (time < 2000) {
					MediaUtils.service.previous();
					} else {
						MediaUtils.service.seek(0);
						MediaUtils.service.play();
					}
					
					play.updateTrackInfo();
					play.startProgressTimer();
					play.updatePlayButton();
				} catch (RemoteException ignored) {
				}
			}
			
			break;
		// Repeat cycles 0 to 1 to 2 and back to 0. Each step sets the service mode and the button
		// image. Any other mode is left as is but still shown.
		case R.id.repeat_btn: {
			try {
				if (MediaUtils.service != null) {
					int mode = MediaUtils.service.getRepeatMode();
					int repeatMode = 0;
					if (mode == 0) {
						mode = 1;
						repeatMode = 1;
						MediaUtils.service.setRepeatMode(mode);
						play.repeatBtn.setImageResource(R.drawable.x_btn_repeat_on);
					} else if (mode == 1) {
						mode = 2;
						repeatMode = 2;
						MediaUtils.service.setRepeatMode(repeatMode);
						play.repeatBtn.setImageResource(R.drawable.x_btn_repeat_folder_on);
					} else if(mode == 2){
						mode = 0;
						repeatMode = 0;
						MediaUtils.service.setRepeatMode(repeatMode);
						play.repeatBtn.setImageResource(R.drawable.x_btn_repeat_off);
					}
					
					// Runs after every branch, so icons and the mode display refresh even when no
					// branch matched.
					play.updateModeIcons();
					play.showRepeatMode(mode);
				}	
			} catch (RemoteException ignored) {
			}
			
			break;
		}
		// Shuffle toggles 0 to 1, and both 1 and 2 go to 0, so a tap also leaves the mode a long
		// press sets.
		case R.id.shuffle_btn:{
			try {
				if (MediaUtils.service != null) {
					int mode = MediaUtils.service.getShuffleMode();
					
					if (mode == 0) {
						mode = 1;
						MediaUtils.service.setShuffleMode(mode);
						play.shuffleBtn.setImageResource(R.drawable.x_btn_shuffle_on);
					} else if (mode == 1 || mode == 2) {
						mode = 0;
						MediaUtils.service.setShuffleMode(mode);
						play.shuffleBtn.setImageResource(R.drawable.x_btn_shuffle_off);
					}
					
					play.updateModeIcons();
					play.showShuffleMode(mode);
				}
			} catch (RemoteException ignored) {
			}
			break;
		}
		case R.id.getimg_btn:
			try {
				if (MediaUtils.service != null) {
					// The current artist, album and title are passed as extras, and the top
					// controls are toggled once the screen is launched.
					Intent intent = new Intent(play , ArtSearchList.class);
					intent.putExtra("artist", MediaUtils.service.getArtistName());
					intent.putExtra("album", MediaUtils.service.getAlbumName());
					intent.putExtra("title", MediaUtils.service.getTrackName());
					// Request code 400 lets Play tell the art search result apart.
					play.startActivityForResult(intent, 400);
					play.onBtnTopCtrl(null);
				}
			} catch (RemoteException ignored) {
			}
			break;
		case R.id.extra_btn:
			// Play.PLAY_MUSIC doubles as the request code for the song list.
			play.startActivityForResult(new Intent(play, SongList.class), Play.PLAY_MUSIC);
			break;
		case R.id.setting_btn:
			final Intent intent = new Intent(play, Settings.class);
			// Request code 300 marks the settings result.
			play.startActivityForResult(intent, 300);
			break;
		default:
			break;
		}
	}
}
