/*
 * Runs the now-playing screen of the player. It binds to the playback service in onStart and reads
 * everything it shows from `MediaUtils.service`: title, artist, album, art, elapsed and total
 * time, seek bar, bitrate, sample rate, file type, favourite state and shuffle and repeat modes.
 * `updateTrackInfo` is the central refresh; the broadcast receiver, the static `uiHandler`,
 * `onResume` and `onConfigurationChanged` all lead back to it. Portrait and landscape use
 * different layouts, and the matching init method fills the view fields, so fields from the other
 * layout may be null. `onCreate` must run first: it creates `uiHandler` and `mainHandler` and
 * starts the licence check whose callback posts dialogs onto `mainHandler`.
 */
package lplayer.app.pro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.androidquery.AQuery;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.File;
import java.util.Locale;

import lplayer.host.SideMenus;
import lplayer.utils.AudioHeaderReader;
import lplayer.utils.BitmapWrapperDrawable;
import lplayer.utils.MarqueeDrawable;
import lplayer.utils.RotatingDrawable;
import lplayer.utils.SpinnerDrawable;

import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.SupportedFileFormat;

public class Play extends BaseActivity {

	// 메시지 정의
	public static final int PLAY_MUSIC = 200;
	/**
	 * `PLAY_POSITION` expects an `Integer` queue index in `obj`. `PLAY_MUSIC`, `ARTIST_PLAY` and
	 * `GENRE_PLAY` expect a `music` object, and `LATEST_UPDATE` an optional one. `PLAY_MUSIC` also
	 * serves as the request code handled in onActivityResult.
	 */
	public static final int PLAY_POSITION = 201;
	public static final int PLAY_UPDATE = 202;
	public static final int LATEST_UPDATE = 203;
	public static final int TOGGLE_MENU = 204;
	public static final int ARTIST_PLAY = 205;
	public static final int GENRE_PLAY = 206; 

	/**
	 * Static, and assigned in onCreate. `updateTrackInfo` and `onResume` post runnables on it, so
	 * they rely on onCreate having run first.
	 */
	public static PlayHandler uiHandler = null;

	// 트랙 정보 TextView
	private TextView titleView, artistView, albumView;

	/**
	 * Holds the digit images for elapsed time. `updateTimeDisplay` writes into its children by
	 * index.
	 */
	ViewGroup progTextGroup;
	/**
	 * Only `initLandViews` assigns `bpsGroup` and `sampleRateGroup`. `updateNumberText` returns
	 * early when either is null.
	 */
	private ViewGroup totalTextGroup, bpsGroup, sampleRateGroup;

	/**
	 * Both layouts use `R.id.artview`. It is stored in `artImage` for portrait and in
	 * `artImageLand` for landscape.
	 */
	private ImageView fileTypeView, settingBtn, extraBtn, artImage, artImageLand, playPauseBtn, playPauseLandBtn;
	ImageView repeatBtn, shuffleBtn, likeBtn;

	// 돌아가는 앨범 아트 그림
	SpinnerDrawable artDrawable = null;
	/**
	 * `artDrawable` wraps landscape art and `secondArtDrawable` wraps portrait art. Each is
	 * created once and then reused for every track through `setDrawable`.
	 */
	MarqueeDrawable secondArtDrawable = null;

	// 플레이 프로그레스 바
	long position = 0;
	/**
	 * Track length in milliseconds as reported by the service. It is also the seek bar maximum and
	 * is handed to each new `ProgressTimer`.
	 */
	private long duration = 0;
	/**
	 * Rebound by both init methods, each with its own listener class, because the layout is
	 * replaced on rotation.
	 */
	SeekBar durationSeek = null;

	/**
	 * Only one timer runs at a time: `startProgressTimer` cancels the previous one before creating
	 * a new one.
	 */
	private ProgressTimer progressTimer = null;

	// 서비스 바인딩 토큰
	private ServiceBinding serviceToken = null;

	// 현재 재생음악 정보
	music currentMusic = null;

	/**
	 * Holds the result of `AppPrefs.initDefaults` in onCreate. `clearFirstRun` resets it.
	 */
	boolean firstRun = false;

	public AQuery query = null;

	// 서비스 연결을 위한 핸들러 생성
	private ServiceConnection serviceConnection = new PlayServiceConnection(this);

	/**
	 * Watches the system accelerometer-rotation setting. It is registered in onStart and
	 * unregistered in onStop.
	 */
	private ContentObserver settingsObserver = new OrientationObserver(this, new Handler());

	/**
	 * Created in onCreate on the UI thread. The licence dialog helpers post onto it so their work
	 * runs on that thread whatever thread calls them.
	 */
	Handler mainHandler;
	/**
	 * `resumeUpdater` is posted 500 ms after onResume when the service is bound. `updateRunnable`
	 * is posted 500 ms after each `updateTrackInfo`.
	 */
	Runnable resumeUpdater = new SetupRunnable(this);
	Runnable updateRunnable = new RefreshModeButtonsRunnable(this);

	// 상태 정보 체크를 위한 Receiver 등록
	private BroadcastReceiver playbackReceiver = new StateChangedReceiver(this);

	/**
	 * Posted 2000 ms after each volume key press by `scheduleHideTopCtrl`.
	 */
	Runnable hideTopCtrlRunnable = new HideTopCtrlRunnable(this);

	/**
	 * Keeps the last custom toast so that `showToast` can cancel it before showing the next one.
	 */
	private Toast toast = null;

	/**
	 * Looks up a drawable named `num_` plus the character, so `'7'` resolves to `num_7`. The
	 * result is 0 when no such resource exists.
	 */
	private int numberDrawableId(char c) {
		return getResources().getIdentifier(String.format("num_%s", c + ""), "drawable", getPackageName());
	}

	/**
	 * Creates the landscape spinner drawable on first use and afterwards swaps the art into the
	 * same instance. The sepia flag is read from prefs each time. The track duration is passed on
	 * every call; a `RemoteException` is only logged. Callers check that `MediaUtils.service` is
	 * bound before calling.
	 */
	private Drawable getArtDrawable(Drawable d) {

		if (artDrawable == null) {
			artDrawable = new SpinnerDrawable(d, AppPrefs.isSephiaEffect(this));
		} else {
			artDrawable.setDrawable(d, AppPrefs.isSephiaEffect(this));
			artDrawable.invalidateSelf();
		}
		try {
			artDrawable.setDuration(MediaUtils.service.getDuration());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return artDrawable;
	}

	/**
	 * Mode 2 selects the repeat-on icon, mode 1 the repeat-one icon, and any other value the off
	 * icon. The icon is set only when the current layout contains it.
	 */
	void showRepeatMode(int mode) {
		int drawableId = mode == 2 ? R.drawable.info_repeat_on : mode == 1 ? R.drawable.info_repeat_1
				: R.drawable.info_repeat_off;

		if (query.id(R.id.iv_status_repeat).getView() != null) {
			query.id(R.id.iv_status_repeat).image(drawableId);
		}
	}

	/**
	 * With embedded art enabled, an `albumId` of 0 or less leaves the art unchanged. Otherwise the
	 * art is looked up by album id, and the default art is used when nothing is found. With
	 * embedded art disabled, art is looked up by album id and the service's current path, with the
	 * same fallback to the default. Landscape art always goes through the spinner drawable.
	 * Portrait art goes through the marquee drawable unless it is a flagged wrapper. A
	 * `RemoteException` from `getPath` is swallowed and leaves the art as it was.
	 */
	private void updateAlbumArt(long albumId) {

		if (MediaUtils.service == null)
			return;
		int orientation = getResources().getConfiguration().orientation;
		try {
			if (AppPrefs.useEmbededAlbumArt(getApplicationContext())) {
				if (albumId > 0) {
					Drawable art = MediaUtils.getAlbumArtDrawable(this, albumId, MediaUtils.albumArtSize);
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if (art == null) {
							Drawable artDefault = MediaUtils.getDefaultArt(this, MediaUtils.albumArtSize);
							artImageLand.setImageDrawable(getArtDrawable(artDefault));
						} else {
							artImageLand.setImageDrawable(getArtDrawable(art));
						}
					} else {
						// Flagged BitmapWrapperDrawable art is shown as is. Any other type, or
						// null, throws here, and the catch wraps other art in the marquee drawable
						// instead. Null art is replaced by the default below.
						try {
							if (((BitmapWrapperDrawable) art).isFlagged()) {
								artImage.setImageDrawable(art);
							} else {
								artImage.setImageDrawable(getSecondArtDrawable(art));
							}
						} catch (Exception e) {
							if (art != null)
								artImage.setImageDrawable(getSecondArtDrawable(art));
						}
						if (art == null) {
							artImage.setImageDrawable(MediaUtils.getDefaultArt(this, MediaUtils.albumArtSize));
						}
					}
				}
			} else {
				Drawable art = MediaUtils.getAlbumArt(this, albumId, MediaUtils.service.getPath(), MediaUtils.albumArtSize);
				if (art == null) {
					Drawable artDefault = MediaUtils.getDefaultArt(this, MediaUtils.albumArtSize);
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						artImageLand.setImageDrawable(getArtDrawable(artDefault));
					} else {
						artImage.setImageDrawable(getSecondArtDrawable(artDefault));
					}
				} else {
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						artImageLand.setImageDrawable(getArtDrawable(art));
					} else {
						artImage.setImageDrawable(getSecondArtDrawable(art));
					}
				}
			}
		} catch (RemoteException ex) {
		}
	}

	/**
	 * `val` is in seconds; callers divide milliseconds by 1000. Negative values and a missing
	 * container are ignored. Each non-colon character of the formatted time is drawn as a digit
	 * image in the child at the matching position.
	 */
	void updateTimeDisplay(ViewGroup container, long val) {
		if (container == null || val < 0) {
			return;
		}
		String time = MediaUtils.formatDuration(this, val);
		// Long form: children 0 to 7 take characters 0 to 7 directly. Children at colon positions
		// are not changed.
		if (time.length() > 5) {
			for (int i = 0; i < 8; i++) {
				if (time.charAt(i) != ':') {
					ImageView img = (ImageView) container.getChildAt(i);
					if (img != null) {
						img.setImageResource(numberDrawableId(time.charAt(i)));
					}

				}
			}
		} else {
			// Short form: children 0 to 2 are hidden, and child `i` shows character `i - 3`. For
			// "03:25", child 3 gets '0', child 4 gets '3', child 5 is skipped for the colon, child
			// 6 gets '2' and child 7 gets '5'.
			for (int i = 0; i < 8; i++) {
				if (container != null) {
					if (i < 3) {
						View v = container.getChildAt(i);
						if (v != null) {
							v.setVisibility(View.GONE);
						}
					} else {
						if (time.charAt(i - 3) != ':') {
							ImageView img = (ImageView) container.getChildAt(i);
							if (img != null) {
								img.setImageResource(numberDrawableId(time.charAt(i - 3)));
							}
						}
					}
				}
			}
		}
	}

	// 메인 핸들러로 문자열 처리 전달
	void showMarketErrorDialog(String text) {
		mainHandler.post(new TextRunnable(this, text));
	}

	// 메인 핸들러로 상태 처리 전달
	void setMarketLicenseDialog(boolean flag) {
		mainHandler.post(new FlagRunnable(this, flag));
	}

	// 토스트 메시지 처리
	private void showToast(boolean flag, int message) {
		// The icon depends on the message id. The two orientation messages get the rotation icon,
		// the two wakelock messages get the wakelock icon, and any other message falls back to the
		// rotation icon. `setSelected(flag)` shows the on or off state.
		ViewGroup toastLay = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.custom_toast, null);
		ImageView img = (ImageView) toastLay.findViewById(R.id.iv_info_img);
		int drawableId = message == R.string.ts_orientation_off || message == R.string.ts_orientation_on ? R.drawable.x_btn_toggle_rotation
				: message == R.string.ts_wakelock_off || message == R.string.ts_wakelock_on ? R.drawable.x_btn_toggle_wakelock : R.drawable.x_btn_toggle_rotation;
		img.setImageResource(drawableId);
		img.setSelected(flag);
		// Cancelling the previous toast lets rapid toggles replace each other instead of queueing.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(toastLay);
		toast.show();
	}

	/**
	 * `INVISIBLE` rather than `GONE` keeps the lyric view's space in the layout. The scroll
	 * container gets a translucent black background (alpha 0x20) while lyrics are shown and a
	 * fully transparent one when hidden.
	 */
	private void setLyricsVisible(boolean visible, View ctrl) {
		View lyric = query.id(R.id.tv_lyric).getView();
		if (visible) {
			if (ctrl != null) {
				ctrl.setSelected(true);
			}
			if (lyric != null) {
				lyric.setVisibility(View.VISIBLE);
			}
			query.id(R.id.sv_lyric).backgroundColor(0x20000000);
		} else {
			if (ctrl != null) {
				ctrl.setSelected(false);
			}
			if (lyric != null) {
				lyric.setVisibility(View.INVISIBLE);
			}
			query.id(R.id.sv_lyric).backgroundColor(0x00000000);
		}
	}

	// 두번째 회전판 부분
	private Drawable getSecondArtDrawable(Drawable d) {
		// Portrait counterpart of `getArtDrawable`. It follows the same create-once, swap-later
		// pattern and also passes the service duration.
		if (secondArtDrawable == null) {
			secondArtDrawable = new MarqueeDrawable(d, AppPrefs.isSephiaEffect(this));
		} else {
			secondArtDrawable.setDrawable(d, AppPrefs.isSephiaEffect(this));
			secondArtDrawable.invalidateSelf();
		}
		try {
			secondArtDrawable.setDuration(MediaUtils.service.getDuration());
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return secondArtDrawable;
	}

	void showShuffleMode(int mode) {
		// Modes 1 and 2 both show the shuffle-on icon; only other values show off.
		int drawableId = mode == 1 || mode == 2 ? R.drawable.info_shuffle_on : R.drawable.info_shuffle_off;

		if (query.id(R.id.iv_status_shuffle).getView() != null) {
			query.id(R.id.iv_status_shuffle).image(drawableId);
		}
	}

	/**
	 * Draws an integer as one image per decimal digit, using background resources named
	 * `info_num_` plus the digit. For 320, three ImageViews get `info_num_3`, `info_num_2` and
	 * `info_num_0`.
	 */
	private void updateNumberText(ViewGroup container, long val) {
		if (container == null || val < 0) {
			return;
		}
		// The container is rebuilt on every call, so the number of digit views always matches the
		// current value's length.
		container.removeAllViews();
		String number = String.valueOf(val);
		int length = number.length();
		// `removeAllViews` has just emptied the container, so this loop always adds `length` new
		// ImageViews.
		if (container.getChildCount() == 0) {
			for (int i = 0; i < length; i++) {
				container.addView(new ImageView(this));
			}
		}
		for (int i = 0; i < length; i++) {
			ImageView img = (ImageView) container.getChildAt(i);
			if (img != null) {
				char c = number.charAt(i);
				img.setBackgroundResource(getResources().getIdentifier(String.format("info_num_%s", c + ""), "drawable", getPackageName()));
			}
		}
	}

	void clearFirstRun() {
		firstRun = false;
	}

	/**
	 * Clears the field so that a later `startProgressTimer` creates a new timer. When
	 * `decorationUpdate` is true, it also removes the rotating play decoration.
	 */
	private void stopProgressTimer(boolean decorationUpdate) {
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		progressTimer = null;
		if (decorationUpdate) {
			setPlayingDeco(false);
		}
	}

	/**
	 * Shows exactly one of the control panel and the info panel. Nothing changes unless both views
	 * exist in the current layout.
	 */
	final void toggleTopPanels(boolean showControls) {
		View ctrl = query.id(R.id.ll_topctrl).getView(), info = query.id(R.id.ll_topinfo).getView();
		if (ctrl != null && info != null) {
			if (showControls) {
				ctrl.setVisibility(View.VISIBLE);
				info.setVisibility(View.GONE);
			} else {
				ctrl.setVisibility(View.GONE);
				info.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A rotating drawable that is already running is left alone, so repeated calls do not restart
	 * it. A new one is started 200 ms later through StartDrawableRunnable. On stop, the callback is
	 * cleared before the drawable is detached.
	 */
	@SuppressLint("NewApi")
	final void setPlayingDeco(boolean start) {
		ImageView deco = (ImageView) findViewById(R.id.play_pause_deco);
		// Nothing happens until the service is bound, even when `start` is true.
		if (deco != null && MediaUtils.service != null) {
			if (start) {
				Drawable old = deco.getDrawable();
				if (old == null || !(old instanceof RotatingDrawable) || !((RotatingDrawable) old).isRunning()) {
					RotatingDrawable d = new RotatingDrawable(getResources().getDrawable(R.drawable.playing));
					deco.setImageDrawable(d);
					deco.postDelayed(new StartDrawableRunnable(this, d), 200);
				}
			} else {
				Drawable old = deco.getDrawable();
				if (old != null) {
					if (old instanceof RotatingDrawable) {
						((RotatingDrawable) old).stop();
					}
					old.setCallback(null);
				}
				deco.setImageDrawable(null);
			}
		}
	}

	// Analytics: no event is sent.
	public static void trackEvent() {
	}

	// runs the licence check again; the answer comes back through LicenseCallback
	static void retryLicenseCheck() {
		// Relies on onCreate having assigned both static licence fields.
		licenseChecker.checkAccess(licenseCallback);
	}

	// 현재 재생음악 정보를 호출하여 시크바, 디스플레이, 카운터에 반영
	final void updateTrackInfo() {
		if (MediaUtils.service != null) {
			try {
				String path = MediaUtils.service.getPath();
				// An empty path means no track is loaded, and then none of the views are touched.
				if (!TextUtils.isEmpty(path)) {
					// The service path is a URI string. It is turned into a file so the audio
					// header can be read from disk further down.
					File file = new File(MediaUtils.getFilePath(getApplicationContext(), Uri.parse(path)));
					long album_id = MediaUtils.service.getAlbumId();
					String artist = MediaUtils.service.getArtistName();
					String album = MediaUtils.service.getAlbumName();
					String track = MediaUtils.service.getTrackName();
					long song_id = MediaUtils.service.getSongId();

					if (artistView != null)
						artistView.setText(artist);
					if (titleView != null)
						titleView.setText(track);
					if (albumView != null)
						albumView.setText(album);
					// The tag marks whether the switcher has been filled since the last onPause,
					// which clears it. On the first fill, the visible child is written without
					// flipping. On later fills, the hidden child is written and then shown, so the
					// title animates between tracks. Any failure here, such as a layout without
					// the switcher, is swallowed so that the rest of the refresh still runs.
					try {
						ViewSwitcher vSwitcher = (ViewSwitcher) query.id(R.id.vs_title).getView();
						boolean firstShow = false;
						if (vSwitcher.getTag() == null) {
							vSwitcher.setTag(100);
							firstShow = true;
						}
						int displayedChild = vSwitcher.getDisplayedChild();
						View cView = null;
						if (firstShow) {
							cView = vSwitcher.getCurrentView();
						} else {
							int index = 0;
							if (displayedChild == 0) {
								cView = vSwitcher.getChildAt(1);
								index = 1;
							} else {
								cView = vSwitcher.getChildAt(0);
							}
							if (index != 0) {
								vSwitcher.showNext();
							} else {
								vSwitcher.showPrevious();
							}
						}
						TextView cTitleView = (TextView) cView.findViewById(R.id.tv_title), cArtistView = (TextView) cView.findViewById(R.id.tv_artist), cAlbumView = (TextView) cView
								.findViewById(R.id.tv_album);
						cTitleView.setText(track);
						cArtistView.setText(artist);
						cAlbumView.setText(album);
					} catch (Exception ex) {
					}

					updateAlbumArt(album_id);
					// The service reports milliseconds; the digit displays take seconds, hence the
					// division by 1000.
					duration = MediaUtils.service.getDuration();
					position = MediaUtils.service.getPosition();
					updateTimeDisplay(totalTextGroup, duration / 1000);
					updateTimeDisplay(progTextGroup, position / 1000);

					// The seek bar runs in milliseconds, capped to the int range by the cast.
					durationSeek.setMax((int) duration);

					startProgressTimer();

					updatePlayButton();
					updatePlayButtonLand();

					try {
						// The bitrate is shown as reported, and the sample rate in kHz (44100
						// becomes 44). The encoding type is matched by lower-case substring in the
						// order shown, and the first match wins. An unmatched type leaves the
						// previous file-type icon.
						AudioHeader ah = AudioHeaderReader.readHeader(file);
						updateNumberText(bpsGroup, ah.getBitRateAsNumber());
						updateNumberText(sampleRateGroup, ah.getSampleRateAsNumber() / 1000);
						String encodingType = ah.getEncodingType();
						if (fileTypeView != null && !TextUtils.isEmpty(encodingType)) {
							Log.e(getClass().getSimpleName(), encodingType);
							if (encodingType.toLowerCase(Locale.getDefault()).contains(SupportedFileFormat.MP3.getFilesuffix())) {
								fileTypeView.setBackgroundResource(R.drawable.info_type_mp3);
							} else if (encodingType.toLowerCase(Locale.getDefault()).contains(SupportedFileFormat.FLAC.getFilesuffix())) {
								fileTypeView.setBackgroundResource(R.drawable.info_type_flac);
							} else if (encodingType.toLowerCase(Locale.getDefault()).contains(SupportedFileFormat.OGG.getFilesuffix())) {
								fileTypeView.setBackgroundResource(R.drawable.info_type_ogg);
							} else if (encodingType.toLowerCase(Locale.getDefault()).contains("windows media audio")) {
								fileTypeView.setBackgroundResource(R.drawable.info_type_wma);
							} else if (encodingType.toLowerCase(Locale.getDefault()).contains(SupportedFileFormat.WAV.getFilesuffix())) {
								fileTypeView.setBackgroundResource(R.drawable.info_type_wav);
							} else if (encodingType.toLowerCase(Locale.getDefault()).contains("aac")) {
								fileTypeView.setBackgroundResource(R.drawable.info_type_m4a);
							}
						}

						// Lyrics are loaded only outside landscape. An unreadable header skips
						// both the numbers and the lyrics, but the favourite state below is still
						// updated.
						if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
							new LyricsTask(this).execute(file);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The favourite flag is kept in the like button's tag, which `toggleFavorite`
					// reads back.
					boolean isFav = FavoriteStore.getInstance(getApplicationContext()).isFavorite(song_id);
					if (likeBtn != null) {
						likeBtn.setTag(isFav);
						likeBtn.setSelected(isFav);
					}
					currentMusic = new music();
					currentMusic.title = track;
					currentMusic.artist = artist;
					currentMusic.album = album;
					// Both `id` and `albumId` hold the album id. `LATEST_UPDATE` later passes `id`
					// to `updateAlbumArt`.
					currentMusic.id = album_id;
					currentMusic.albumId = album_id;
					currentMusic.songId = song_id;

					// The mode buttons refresh 500 ms later. The two list fragments receive
					// message 300 with the current track at 1000 ms and 1100 ms, and only if their
					// static handlers exist.
					uiHandler.postDelayed(updateRunnable, 500);
					if (CurrentListFragment.handler != null) {
						Message msg = Message.obtain(CurrentListFragment.handler, 300, currentMusic);
						CurrentListFragment.handler.sendMessageDelayed(msg, 1000);
					}
					if (AlbumListFragment.handler != null) {
						Message msg = Message.obtain(AlbumListFragment.handler, 300, currentMusic);
						AlbumListFragment.handler.sendMessageDelayed(msg, 1100);
					}
				}
			} catch (RemoteException ex) {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Landscape ids are used for the previous and next buttons. The seek bar gets
	 * `SeekProgressListener` here instead of the portrait listener. The play button background is
	 * dimmed to alpha 160 of 255. The landscape play button has its own click listener, while
	 * `setClickListeners` wires only the other buttons found in this layout.
	 */
	private void initLandViews() {
		artImageLand = (ImageView) findViewById(R.id.artview);

		titleView = (TextView) findViewById(R.id.tv_title);
		artistView = (TextView) findViewById(R.id.tv_artist);
		albumView = (TextView) findViewById(R.id.tv_album);

		playPauseLandBtn = (ImageView) findViewById(R.id.play_pause_land);
		prevBtn = findViewById(R.id.prev_land);
		nextBtn = findViewById(R.id.next_land);

		durationSeek = (SeekBar) findViewById(R.id.pb_duration);
		durationSeek.setOnSeekBarChangeListener(new SeekProgressListener(this));

		progTextGroup = (ViewGroup) findViewById(R.id.ll_prog_text);
		totalTextGroup = (ViewGroup) findViewById(R.id.ll_total_text);
		bpsGroup = (ViewGroup) findViewById(R.id.ll_bps);
		sampleRateGroup = (ViewGroup) findViewById(R.id.ll_samplerate);

		fileTypeView = (ImageView) findViewById(R.id.iv_filetype);

		Drawable d = playPauseLandBtn.getBackground();
		d.setAlpha(160);
		playPauseLandBtn.setBackgroundDrawable(d);

		playPauseLandBtn.setOnClickListener(new PlayClickListener(this));

		updatePlayButtonLand();
		setClickListeners();
	}

	/**
	 * Both init methods assign these fields, each from the ids of its own layout.
	 */
	private View prevBtn, nextBtn;

	/**
	 * Wires the portrait controls. The seek bar gets `ServiceSeekProgressListener`. Views missing
	 * from the layout stay null and are skipped by `setClickListeners`.
	 */
	private void initPortraitViews() {
		artImage = (ImageView) findViewById(R.id.artview);
		// view ctrl
		prevBtn = findViewById(R.id.prev_btn);
		playPauseBtn = (ImageView) findViewById(R.id.play_pause);
		nextBtn = findViewById(R.id.ff_btn);
		likeBtn = (ImageView) findViewById(R.id.like_btn);
		extraBtn = (ImageView) findViewById(R.id.extra_btn);

		repeatBtn = (ImageView) findViewById(R.id.repeat_btn);
		shuffleBtn = (ImageView) findViewById(R.id.shuffle_btn);
		settingBtn = (ImageView) findViewById(R.id.setting_btn);

		durationSeek = (SeekBar) findViewById(R.id.pb_duration);
		durationSeek.setOnSeekBarChangeListener(new ServiceSeekProgressListener(this));

		progTextGroup = (ViewGroup) findViewById(R.id.ll_prog_text);
		totalTextGroup = (ViewGroup) findViewById(R.id.ll_total_text);

		setClickListeners();
		updatePlayButton();
	}

	/**
	 * Each mode is fetched in its own try block, so a failure reading shuffle still lets the
	 * repeat icon update.
	 */
	final void updateModeIcons() {
		if (MediaUtils.service != null) {
			try {
				showShuffleMode(MediaUtils.service.getShuffleMode());
			} catch (RemoteException ex) {
				ex.printStackTrace();
			}
			try {
				showRepeatMode(MediaUtils.service.getRepeatMode());
			} catch (RemoteException ex) {
				ex.printStackTrace();
			}
		}
	}

	// 재생/일시정지 후 land 버튼 갱신
	void togglePlaybackLand() {
		togglePlayback();
		updatePlayButtonLand();
	}

	/**
	 * Shuffle: 0 is off, 1 is on, 2 is auto. Repeat: 0 is off, 1 is on, 2 is folder. Any other
	 * value leaves the button image unchanged, and each half is skipped when its button is
	 * missing.
	 */
	final void refreshModeButtons() {
		try {
			if (MediaUtils.service != null && shuffleBtn != null) {
				int shuffleMode = MediaUtils.service.getShuffleMode();
				if (shuffleMode == 0) {
					shuffleBtn.setImageResource(R.drawable.x_btn_shuffle_off);
				} else if (shuffleMode == 2) {
					shuffleBtn.setImageResource(R.drawable.x_btn_shuffle_auto);
				} else if (shuffleMode == 1) {
					shuffleBtn.setImageResource(R.drawable.x_btn_shuffle_on);
				}
			}
		} catch (RemoteException ex) {
		}
		try {
			if (MediaUtils.service != null && repeatBtn != null) {
				int repeatMode = MediaUtils.service.getRepeatMode();
				if (repeatMode == 0) {
					repeatBtn.setImageResource(R.drawable.x_btn_repeat_off);
				} else if (repeatMode == 1) {
					repeatBtn.setImageResource(R.drawable.x_btn_repeat_on);
				} else if (repeatMode == 2) {
					repeatBtn.setImageResource(R.drawable.x_btn_repeat_folder_on);
				}

			}
		} catch (RemoteException ex) {
		}
	}

	private void startArtSpin() {

		// Only portrait starts the marquee art here, 500 ms after the call. Landscape starts its
		// spinner from `updatePlayButtonLand`.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			artImage.postDelayed(new StartPortraitArtRunnable(this), 500);
		}
	}

	// 회전판 멈춤
	private void stopArtDrawable() {
		if (artDrawable != null) {
			artDrawable.stop();
		}
	}

	// 회전판2 멈춤
	private void stopSecondArtDrawable() {
		if (secondArtDrawable != null) {
			secondArtDrawable.stop();
		}
	}

	// 재생/일시정지 후 버튼 갱신
	void togglePlaybackPortrait() {
		togglePlayback();
		updatePlayButton();
	}

	// 카운터 시작
	final void startProgressTimer() {
		// Re-reads the position first so that a new timer starts from where playback actually is.
		try {
			if (MediaUtils.service != null)
				position = MediaUtils.service.getPosition();
		} catch (RemoteException ex) {
		}
		if (progressTimer != null)
			progressTimer.cancel();
		progressTimer = new ProgressTimer(this, duration);
		progressTimer.start();
	}

	// 좋아요 토글 처리
	void toggleFavorite() {
		// A missing or non-Boolean tag counts as not liked. If the store reports failure, the
		// button, toast and lists all stay unchanged. With view category 4, the current list is
		// sent message 301 after 200 ms.
		boolean isLiked = false;
		if (likeBtn != null && currentMusic != null) {
			boolean wasLiked = false;
			try {
				wasLiked = (Boolean) likeBtn.getTag();
			} catch (Exception e) {
			}
			if (FavoriteStore.getInstance(getApplicationContext()).updateFavorite(currentMusic, !wasLiked)) {
				if (!wasLiked) {
					isLiked = true;
				}
				likeBtn.setTag(isLiked);
				likeBtn.setSelected(isLiked);
				if (!isLiked) {
					// In favourites-play mode, unliking removes entries for currentMusic.songId
					// from the queue. If anything was removed, playback jumps to queue position 0.
					if (MediaUtils.service != null && AppPrefs.isPlayFavorite(getApplicationContext())) {
						try {
							if (MediaUtils.service.removeTrack(currentMusic.songId) > 0) {
								MediaUtils.service.setQueuePosition(0);
							}
						} catch (RemoteException ex) {
						}
					}
					MediaUtils.showToastMessage(getApplicationContext(), R.string.ts_like_off);
				} else {
					MediaUtils.showToastMessage(getApplicationContext(), R.string.ts_like_on);
				}
				if (AppPrefs.getViewCategory(getApplicationContext()) == 4) {
					CurrentListFragment.handler.sendEmptyMessageDelayed(301, 200);
				}
			}
		}
	}

	// 재생,일시정지
	final void togglePlayback() {
		// The pause branch stops the timer and the play decoration; the play branch restarts the
		// timer. The outer catch covers a `RemoteException` from `isPlaying`.
		try {
			if (MediaUtils.service != null && MediaUtils.service.isPlaying()) {
				stopProgressTimer(true);
				try {
					MediaUtils.service.pausePlayback();
				} catch (RemoteException ex) {
					ex.printStackTrace();
				}
				setPlayingDeco(false);
			} else if (MediaUtils.service != null) {
				try {
					MediaUtils.service.play();
				} catch (RemoteException ex) {
					ex.printStackTrace();
				}
				startProgressTimer();
			}
		} catch (RemoteException ex) {
		}
	}

	/**
	 * Returns true when it hid the control panel, which onBackPressed takes as the back press
	 * being consumed.
	 */
	final boolean hideTopCtrl() {
		View topCtrl = query.id(R.id.ll_topctrl).getView();
		if (topCtrl != null && topCtrl.getVisibility() == View.VISIBLE) {
			topCtrl.setVisibility(View.GONE);
			query.id(R.id.ll_topinfo).visible();
			return true;
		}
		return false;
	}

	// 클릭 버튼 고정 처리
	private void setClickListeners() {
		// One listener instance serves every button. Shuffle also gets a long-click listener.
		PlayButtonClickListener l = new PlayButtonClickListener(this);
		if (prevBtn != null) {
			prevBtn.setOnClickListener(l);
		}
		if (nextBtn != null) {
			nextBtn.setOnClickListener(l);
		}
		if (playPauseBtn != null) {
			playPauseBtn.setOnClickListener(l);
		}
		if (likeBtn != null) {
			likeBtn.setOnClickListener(l);
		}
		if (repeatBtn != null) {
			repeatBtn.setOnClickListener(l);
		}
		if (shuffleBtn != null) {
			shuffleBtn.setOnClickListener(l);
			shuffleBtn.setOnLongClickListener(new ShuffleLongClickListener(this));
		}

		if (extraBtn != null) {
			extraBtn.setOnClickListener(l);
		}
		if (settingBtn != null) {
			settingBtn.setOnClickListener(l);
		}
		if (this.findViewById(R.id.getimg_btn) != null) {
			this.findViewById(R.id.getimg_btn).setOnClickListener(l);
		}
	}

	// 단말기 Orientation 설정
	private void applyOrientation() {
		// Only the first character is checked: 's' means sensor, 'p' portrait and 'l' landscape.
		// Any other value leaves the requested orientation as it is.
		String ori = AppPrefs.getOrientation(getApplicationContext());
		switch (ori.charAt(0)) {
		case 's':
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case 'p':
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 'l':
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}
	}

	/**
	 * Sets the seek bar range to the music stream's maximum and its position to the current
	 * volume, then reattaches the listener on each call.
	 */
	private void updateVolumeSeek() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		SeekBar volSeek = query.id(R.id.sb_volume).getSeekBar();
		if (volSeek != null) {
			volSeek.setMax(maxVolume);
			volSeek.setProgress(currentVolume);
			volSeek.setOnSeekBarChangeListener(new VolumeChangeListener(this));
		}
	}

	/**
	 * Removing the pending runnable first means each volume press restarts the 2000 ms countdown
	 * instead of stacking more hides.
	 */
	private void scheduleHideTopCtrl() {
		View topCtrl = query.id(R.id.ll_topctrl).getView();
		if (topCtrl != null) {
			topCtrl.removeCallbacks(hideTopCtrlRunnable);
			topCtrl.postDelayed(hideTopCtrlRunnable, 2000);
		}
	}

	/**
	 * Does nothing without the portrait play button. While playing, it shows the pause icon and
	 * starts the art spin. Otherwise it removes the decoration, shows the play icon and cancels
	 * the marquee drawable. Exceptions are swallowed.
	 */
	final void updatePlayButton() {
		try {

			if (MediaUtils.service != null && MediaUtils.service.isPlaying()) {
				if (playPauseBtn != null) {
					playPauseBtn.setImageResource(R.drawable.x_btn_pause);
					query.id(R.id.iv_sub_playing).background(R.drawable.sub_playing);
					startArtSpin();
				}
			} else {
				if (playPauseBtn != null) {
					setPlayingDeco(false);
					playPauseBtn.setImageResource(R.drawable.x_btn_play);
					query.id(R.id.iv_sub_playing).background(R.drawable.sub_paused);
					if (secondArtDrawable != null) {
						secondArtDrawable.cancel();
					}
				}

			}
		} catch (RemoteException ex) {
		} catch (Exception e) {
		}
	}

	// 플레이 버튼 land 설정
	final void updatePlayButtonLand() {
		try {
			// While playing, the title is selected, the landscape button shows pause at alpha 190,
			// and the spinner starts after 500 ms. When paused, the spinner is cancelled instead.
			if (MediaUtils.service != null) {
				boolean isPlaying = MediaUtils.service.isPlaying();
				if (isPlaying) {
					if (titleView != null) {
						titleView.setSelected(true);
					}
					if (playPauseLandBtn != null) {
						playPauseLandBtn.setBackgroundResource(R.drawable.x_btn_land_pause);
						playPauseLandBtn.getBackground().setAlpha(190);
					}
					artImageLand.postDelayed(new StartLandArtRunnable(this), 500);
				} else {
					if (titleView != null) {
						titleView.setSelected(false);
					}
					if (playPauseLandBtn != null) {
						playPauseLandBtn.setBackgroundResource(R.drawable.x_btn_land_play);
						playPauseLandBtn.getBackground().setAlpha(190);
					}
					if (artDrawable != null) {
						artDrawable.cancel();
					}
				}
			}
		} catch (RemoteException ex) {
		} catch (Exception e) {
		}
	}

	// 핸들러 메시지에 따라 처리
	public final void handleMessage(Message pmsg) {
		// The play cases build a new queue from the message's `music` object and start at index 0.
		// `PLAY_MUSIC` uses the album name, `ARTIST_PLAY` takes the artist name from the `title`
		// field, and `GENRE_PLAY` uses `id` as the genre id. A wrong or missing `obj` is caught
		// and ignored.
		switch (pmsg.what) {
		case PLAY_MUSIC:
			try {
				String album = ((music) pmsg.obj).album;
				try {
					if (MediaUtils.service != null) {
						MediaUtils.service.open(MediaUtils.getTrackIdsByAlbum(getApplicationContext(), album), 0);
						MediaUtils.service.play();
						updateModeIcons();
					}
				} catch (RemoteException ex) {
					ex.printStackTrace();
				}
			} catch (Exception e) {
			}
			break;
		case PLAY_POSITION:
			try {
				int queuePosition = (Integer) pmsg.obj;
				if (MediaUtils.service != null) {
					try {
						MediaUtils.service.setQueuePosition(queuePosition);
					} catch (RemoteException ex) {
						ex.printStackTrace();
					}
				}
			} catch (Exception e) {
			}
			break;
		case PLAY_UPDATE:
			updateTrackInfo();
			break;
		case LATEST_UPDATE:
			// 서비스콜백 : 최신

			try {
				music latest = (music) pmsg.obj;

				if (latest != null) {
					if (artistView != null)
						artistView.setText(latest.artist);
					if (titleView != null)
						titleView.setText(latest.title);
					if (albumView != null)
						albumView.setText(latest.album);
					updateAlbumArt(latest.id);
				}
			} catch (Exception e) {
			}
			break;
		case TOGGLE_MENU:
			toggle();
			break;
		case GENRE_PLAY:
			try {
				long genreId = ((music) pmsg.obj).id;
				try {
					if (MediaUtils.service != null) {
						MediaUtils.service.open(MediaUtils.getGenreTrackIds(getApplicationContext(), genreId), 0);
						MediaUtils.service.play();
						updateModeIcons();
					}
				} catch (RemoteException ex) {
					ex.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ARTIST_PLAY:
			try {
				String artist = ((music) pmsg.obj).title;
				try {
					if (MediaUtils.service != null) {
						MediaUtils.service.open(MediaUtils.getTrackIdsByArtist(getApplicationContext(), artist), 0);
						MediaUtils.service.play();
						updateModeIcons();
					}
				} catch (RemoteException ex) {
					ex.printStackTrace();
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A `PLAY_MUSIC` result carries the chosen track, a favourites flag, the track id array
		// and the start position. Request 300 refreshes track info whatever the result code. The
		// saved orientation is reapplied after every result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PLAY_MUSIC:
				currentMusic = (music) intent.getParcelableExtra("media_data");
				try {
					boolean isFav = intent.getBooleanExtra("isFavorite", false);
					AppPrefs.setPlayFavorite(getApplicationContext(), isFav);
					MediaUtils.service.open(intent.getLongArrayExtra("media_arr"), intent.getIntExtra("media_position", 0));
					MediaUtils.service.play();
				} catch (RemoteException ex) {
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		if (requestCode == 300) {
			updateTrackInfo();
		}
		applyOrientation();
	}

	@Override
	public void onBackPressed() {
		// The first back press only hides the top control panel. The activity closes only when
		// that panel is not showing.
		if (!hideTopCtrl()) {
			super.onBackPressed();
		}
	}

	public void onBtnEqualizer(View t) {
		// When the eq type pref is "0", the built-in equalizer activity opens. Otherwise the
		// platform audio-effect panel opens for the current audio session. If launching it throws,
		// a short "err" toast is shown.
		boolean isUseDefault = "0".equals(AppPrefs.getString(getApplicationContext(), "eq_type"));
		if (isUseDefault) {
			startActivity(new Intent(this, EqualizerActivity.class));
		} else {
			try {
				final Intent eqIntent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
				eqIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, MediaUtils.getAudioSessionId());
				startActivityForResult(eqIntent, 0);
			} catch (Exception e) {
				MediaUtils.showToastMessage(this, "err");
				e.printStackTrace();
			}
		}
	}

	public void onBtnLyricOnOff(View t) {
		// The preference and the view are flipped together, so the stored value always matches
		// what is shown.
		boolean flag = AppPrefs.showLyrics(getApplicationContext());
		setLyricsVisible(!flag, t);
		AppPrefs.setShowLyrics(getApplicationContext(), !flag);
	}

	public void onBtnToggleRotation(View t) {
		if (t != null) {
			// If auto-rotation was on, the screen locks to its current orientation and stores
			// "landscape" or "portrait". If it was off, the screen goes back to sensor and stores
			// "sensor". These strings begin with the letters `applyOrientation` checks.
			boolean flag = AppPrefs.isToggleRotation(getApplicationContext());
			t.setSelected(!flag);
			String orientation = "sensor";
			int message = R.string.ts_orientation_off;
			if (flag) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					orientation = "landscape";
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					orientation = "portrait";
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				message = R.string.ts_orientation_on;
			}
			AppPrefs.setToggleRotation(getApplicationContext(), !flag);
			AppPrefs.setString(getApplicationContext(), "orientation", orientation);
			showToast(!flag, message);
		}
	}

	public void onBtnToggleTopCtrl(View t) {
		// Fades the wakelock and rotation icons in or out together, based on the wakelock icon's
		// current visibility.
		if (query.id(R.id.iv_wakelock).getView().getVisibility() == View.INVISIBLE) {
			query.id(R.id.iv_wakelock).animate(R.anim.fade_in);
			query.id(R.id.iv_rotation).animate(R.anim.fade_in);

			query.id(R.id.iv_wakelock).visible();
			query.id(R.id.iv_rotation).visible();
		} else {
			query.id(R.id.iv_wakelock).animate(R.anim.fade_out);
			query.id(R.id.iv_rotation).animate(R.anim.fade_out);

			query.id(R.id.iv_wakelock).invisible();
			query.id(R.id.iv_rotation).invisible();
		}
	}

	public void onBtnToggleWakelock(View t) {
		// Flips the keep-screen-on window flag and the matching preference, then shows the
		// wakelock toast for the new state.
		int message = R.string.ts_wakelock_off;
		boolean flag = AppPrefs.isToggleWake(getApplicationContext());
		if (!flag) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			message = R.string.ts_wakelock_on;
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		t.setSelected(!flag);
		AppPrefs.setToggleWake(getApplicationContext(), !flag);
		showToast(!flag, message);
	}

	public void onBtnTopCtrl(View t) {
		// Swaps the control and info panels with slide animations. The volume seek bar is
		// refreshed each time the controls are shown.
		if (query.id(R.id.ll_topctrl).getView().getVisibility() == View.VISIBLE) {
			query.id(R.id.ll_topctrl).animate(R.anim.push_up_out);
			query.id(R.id.ll_topctrl).gone();
			query.id(R.id.ll_topinfo).animate(R.anim.push_down);
			query.id(R.id.ll_topinfo).visible();
		} else {
			query.id(R.id.ll_topctrl).animate(R.anim.push_down);
			query.id(R.id.ll_topctrl).visible();
			query.id(R.id.ll_topinfo).animate(R.anim.push_up_out);
			query.id(R.id.ll_topinfo).gone();

			updateVolumeSeek();
		}
	}

	public void onClickLyricsOnOff(View sender) {
		sender.setSelected(!sender.isSelected());
	}

	// 환경설정 변경에 따른 핸들링
	@Override
	public void onConfigurationChanged(Configuration config) {
		// Rotation is handled in place: the art drawables are stopped first, then the other layout
		// is set and its views are bound. The side menu offset is set for the new orientation, the
		// toggle icons are restored from prefs, and everything is refreshed from the service.
		super.onConfigurationChanged(config);
		stopArtDrawable();
		stopSecondArtDrawable();

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.setContentView(R.layout.play_land);
			initLandViews();
			getMenus().setBehindOffsetRes(R.dimen.slidingmenu_offset_land);
		} else {
			this.setContentView(R.layout.play);
			initPortraitViews();
			getMenus().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		}
		updateModeIcons();
		boolean isKeepOn = AppPrefs.isToggleWake(getApplicationContext());
		boolean isAutoRotation = AppPrefs.isToggleRotation(getApplicationContext());
		View wakelock = this.findViewById(R.id.iv_wakelock);
		View rotation = this.findViewById(R.id.iv_rotation);
		wakelock.setSelected(isKeepOn);
		rotation.setSelected(isAutoRotation);
		refreshModeButtons();
		updateTrackInfo();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Created before anything that might post to it.
		uiHandler = new PlayHandler(this);

		// 설정정보에 따른 처리
		firstRun = AppPrefs.initDefaults(getApplicationContext());

		MediaUtils.updateAlbumArtSize(this);

		// 설정화면 변경에 따라
		applyOrientation();

		// UI화면 구성 시작
		query = new AQuery(this);

		getMenus().setMode(SideMenus.LEFT_RIGHT);
		getMenus().setTouchMode(SideMenus.TOUCH_EDGE);

		setContentView(R.layout.play);

		// Puts an empty fragment into the `play` container. The album pager and current list go
		// into the two side-menu frames, and the pager is set up 500 ms later.
		getSupportFragmentManager().beginTransaction().add(R.id.play, new Fragment()).commit();
		AlbumPagerFragment albumPager = new AlbumPagerFragment();

		getMenus().showContent();
		getMenus().enableSliding();

		getSupportFragmentManager().beginTransaction().add(R.id.menu_frame_two, albumPager).commit();
		getSupportFragmentManager().beginTransaction().add(R.id.menu_frame, new CurrentListFragment()).commit();

		new Handler().postDelayed(new SetupPagerRunnable(this, albumPager), 500);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			initPortraitViews();
		} else {
			initLandViews();
		}

		boolean isKeepOn = AppPrefs.isToggleWake(getApplicationContext());
		boolean isAutoRotation = AppPrefs.isToggleRotation(getApplicationContext());
		View wakelock = this.findViewById(R.id.iv_wakelock);
		View rotation = this.findViewById(R.id.iv_rotation);
		wakelock.setSelected(isKeepOn);
		rotation.setSelected(isAutoRotation);

		if (isKeepOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if (isAutoRotation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		// Both counters start at zero until the service reports a track.
		updateTimeDisplay(totalTextGroup, 0);
		updateTimeDisplay(progTextGroup, 0);
		setLyricsVisible(AppPrefs.showLyrics(getApplicationContext()), query.id(R.id.iv_lyricsonoff).getView());

		// The equalizer button is hidden below API level 9.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			query.id(R.id.iv_equalizer).invisible();
		}

		updatePlayButtonLand();

		mainHandler = new Handler();
		String deviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		licenseCallback = new LicenseCallback(this);
		// The licence check runs last, after `mainHandler` exists for the callback to post onto.
		licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(salt, getPackageName(), deviceId)), BASE64_PUBLIC_KEY);
		licenseChecker.checkAccess(licenseCallback);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 1 builds the retry variant, and any other id builds the buy variant. Neither
		// can be cancelled, so the user must choose the positive action or quit.
		final boolean bRetry = id == 1;
		return new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title)
				.setMessage(bRetry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
				.setPositiveButton(bRetry ? R.string.retry_button : R.string.buy_button, new MarketDialogListener(this, bRetry)).setCancelable(false)
				.setNegativeButton(R.string.quit_button, new FinishDialogListener(this)).create();
	}

	@Override
	protected void onDestroy() {
		// Each drawable is stopped and has its callback cleared before the reference is dropped,
		// so it no longer points back at views being torn down.
		if (artDrawable != null) {
			artDrawable.stop();
			artDrawable.setCallback(null);
			artDrawable = null;
		}
		if (secondArtDrawable != null) {
			secondArtDrawable.stop();
			secondArtDrawable.setCallback(null);
			secondArtDrawable = null;
		}

		if (licenseChecker != null) {
			licenseChecker.onDestroy();
		}

		MediaUtils.unbindService(serviceToken);

		ViewRecycler.recycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ? AudioManager.FLAG_SHOW_UI : AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			toggleTopPanels(true);
			updateVolumeSeek();
			scheduleHideTopCtrl();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ? AudioManager.FLAG_SHOW_UI : AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			toggleTopPanels(true);
			updateVolumeSeek();
			scheduleHideTopCtrl();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME,
					getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ? AudioManager.FLAG_SHOW_UI : AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME,
					getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ? AudioManager.FLAG_SHOW_UI : AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			break;
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		setPlayingDeco(false);
		stopProgressTimer(true);
		stopArtDrawable();
		stopSecondArtDrawable();
		try {
			ViewSwitcher vSwitcher = (ViewSwitcher) query.id(R.id.vs_title).getView();
			if (vSwitcher != null) {
				vSwitcher.setTag(null);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fullscreen flag follows the "useFullscreen" pref on each resume. Art spin and the
		// delayed refresh run only while the service is bound.
		if (AppPrefs.isToggleWake(getApplicationContext())) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		boolean hideStatusBar = AppPrefs.getBoolean(getApplicationContext(), "useFullscreen");
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (hideStatusBar) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		getWindow().setAttributes(attrs);
		if (MediaUtils.service != null) {
			try {
				if (MediaUtils.service.isPlaying()) {
					startArtSpin();
				}
			} catch (RemoteException ex) {
			}
			uiHandler.postDelayed(resumeUpdater, 500);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Any earlier binding is released before a new one is made; errors from that are
			// ignored.
			MediaUtils.unbindService(serviceToken);
		} catch (Exception e) {
		}
		serviceToken = MediaUtils.bindService(this, serviceConnection);
		final IntentFilter filter = new IntentFilter();
		// These three playback actions reach `playbackReceiver`.
		filter.addAction("lplayer.app.state.playstatechanged");
		filter.addAction("lplayer.app.state.metachanged");
		filter.addAction("lplayer.app.state.playbackcomplete");
		registerReceiver(playbackReceiver, filter);
		getContentResolver().registerContentObserver(android.provider.Settings.System.getUriFor(android.provider.Settings.System.ACCELEROMETER_ROTATION), false, settingsObserver);

	}

	@Override
	public void onStop() {

		// Only the receiver and the observer are removed here. The service binding lasts until
		// onDestroy or the next onStart.
		super.onStop();
		if (playbackReceiver != null) {
			unregisterReceiver(playbackReceiver);
		}
		getContentResolver().unregisterContentObserver(settingsObserver);
	}

	private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	/**
	 * Static, so it is shared by every instance of this activity. Each onCreate replaces it, and
	 * `retryLicenseCheck` uses whichever was set last.
	 */
	private static LicenseChecker licenseChecker;

	/**
	 * Assigned in onCreate together with `licenseChecker` and passed on every `checkAccess` call.
	 */
	private static LicenseCheckerCallback licenseCallback;

}
