/*
 * Drives EqualizerActivity against a shadowed device equalizer, then checks that PlayService
 * rebuilds its effects with the same settings on the next song. Each test starts a song and opens
 * the screen through the player's equalizer button. It then changes bands, a preset, bass strength
 * or reverb, leaves the screen and skips, so the service reads the kept settings. The service's
 * effects are found by reflection on its private effects list, while the activity's effect fields
 * are read directly. eqController links openEqualizer to leaveAndPlayNext, so the screen must be
 * opened before it is left.
 */
package lplayer.app.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEqualizer;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Optional;

import lplayer.utils.VerticalSeekBar;

/**
 * The in-app equalizer on the playing song, and PlayService putting its settings back.
 */
@Config(shadows = EqualizerActivityTest.DeviceEqualizer.class)
public class EqualizerActivityTest extends ScreenTest {

	/** An equalizer as a device has one: levels -15..15 dB, three presets that set the bands. */
	@Implements(Equalizer.class)
	public static class DeviceEqualizer extends ShadowEqualizer {
		/**
		 * Item i of the preset dialog is preset i, so these names double as the expected dialog
		 * items.
		 */
		static final String[] PRESETS = { "Normal", "Rock", "Jazz" };
		/**
		 * Band levels in millibels that each preset sets, one row per preset and five bands each,
		 * so Rock puts band 2 at -100 (-1 dB).
		 */
		static final short[][] LEVELS = { { 0, 0, 0, 0, 0 }, { 500, 300, -100, 300, 500 }, { 400, 200, -200, 200, 500 } };

		/**
		 * Packs ints in native order, the layout the effect parameter bytes use, and rewinds so
		 * that reads start at byte 0.
		 */
		static ByteBuffer ints(int... values) {
			ByteBuffer b = ByteBuffer.allocate(4 * values.length).order(ByteOrder.nativeOrder());
			for (int v : values)
				b.putInt(v);
			return (ByteBuffer) b.rewind();
		}

		static ByteBuffer shorts(int... values) {
			ByteBuffer b = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
			for (int v : values)
				b.putShort((short) v);
			return (ByteBuffer) b.rewind();
		}

		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
			// The key is the parameter id as an int, followed by an int index for per-band or
			// per-preset queries; a 4-byte key has no index and reads as 0.
			key.order(ByteOrder.nativeOrder());
			int arg = key.capacity() > 4 ? key.getInt(4) : 0;
			switch (key.getInt(0)) {
			case Equalizer.PARAM_LEVEL_RANGE:
				// -1500..1500 millibels is the -15..15 dB range; a bar's progress is then level +
				// 1500, so it runs 0..3000.
				return Optional.of(shorts(-1500, 1500));
			case Equalizer.PARAM_CENTER_FREQ:
				// Centre frequencies are in milliHertz, so 14000000 is the 14kHz the first test
				// expects under band 4.
				return Optional.of(ints(new int[] { 60000, 230000, 910000, 3600000, 14000000 }[arg]));
			case Equalizer.PARAM_GET_NUM_OF_PRESETS:
				return Optional.of(shorts(PRESETS.length));
			case Equalizer.PARAM_GET_PRESET_NAME:
				// The name bytes end with a NUL, as a native string does.
				return Optional.of(ByteBuffer.wrap((PRESETS[arg] + "\0").getBytes()));
			default:
				return super.getDefaultParameter(key);
			}
		}

		@Override
		protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
			// Choosing a preset also writes its five band levels, so getBandLevel reflects the
			// preset afterwards. Each band key is 8 bytes, the band-level id and the band number,
			// with a 2-byte level. Example: value 1 writes 500, 300, -100, 300, 500.
			if (psize == 4 && ints(0).put(param, 0, 4).getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
				short[] levels = LEVELS[shorts(0).put(value, 0, 2).getShort(0)];
				for (int band = 0; band < levels.length; band++)
					super.native_setParameter(8, ints(Equalizer.PARAM_BAND_LEVEL, band).array(), 2, shorts(levels[band]).array());
			}
			// The base shadow still stores the preset itself, so getCurrentPreset reports it.
			return super.native_setParameter(psize, param, vsize, value);
		}
	}

	/**
	 * Set by openEqualizer, and torn down by leaveAndPlayNext or before a reopen.
	 */
	ActivityController<EqualizerActivity> eqController;

	/** Opens the equalizer from the player's button, as eq type "0" does. */
	EqualizerActivity openEqualizer() {
		// Eq type "0" is the setting under which the player button starts this screen, as the
		// check on the started intent confirms.
		AppPrefs.setEqType(app, "0");
		play.onBtnEqualizer(null);
		Intent intent = shadowOf(play).getNextStartedActivity();
		assertEquals(EqualizerActivity.class.getName(), intent.getComponent().getClassName());
		eqController = Robolectric.buildActivity(EqualizerActivity.class, intent).setup();
		idle(0);
		return eqController.get();
	}

	static VerticalSeekBar band(EqualizerActivity eq, int band) {
		return (VerticalSeekBar) ((ViewGroup) eq.findViewById(R.id.ll_eq_bands)).getChildAt(band).findViewById(R.id.eq_band_bar);
	}

	static String text(EqualizerActivity eq, int id) {
		return ((TextView) eq.findViewById(id)).getText().toString();
	}

	/** A finger put on the bar and moved to y, then lifted. */
	static void drag(VerticalSeekBar bar, float y) {
		long t = SystemClock.uptimeMillis();
		float x = bar.getWidth() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Leaves the screen, which keeps its settings, and plays the next song with eq type "0", so PlayService applies them. */
	void leaveAndPlayNext() throws Exception {
		// Destroying the screen first lets it keep its settings before the service rebuilds the
		// effects for the next song.
		eqController.pause().stop().destroy();
		AppPrefs.setEqType(app, "0");
		MediaUtils.service.next();
		idle(0);
	}

	/** The service's effect of that type. */
	<T extends AudioEffect> T effect(Class<T> type) throws Exception {
		// PlayService keeps its effects in a private list; the method returns null when none is of
		// the requested type.
		Field effects = PlayService.class.getDeclaredField("effects");
		effects.setAccessible(true);
		for (Object effect : (List<?>) effects.get(service))
			if (type.isInstance(effect))
				return type.cast(effect);
		return null;
	}

	@Test
	public void aBandDragSetsItsLevelFromTheBottomUpAndThePresetButtonReadsUser() throws Exception {
		startPlaying(0);
		EqualizerActivity eq = openEqualizer();
		assertEquals(5, ((ViewGroup) eq.findViewById(R.id.ll_eq_bands)).getChildCount());
		assertEquals("14kHz", ((TextView) ((ViewGroup) eq.findViewById(R.id.ll_eq_bands)).getChildAt(4).findViewById(R.id.eq_band_freq)).getText());
		VerticalSeekBar bar = band(eq, 3);
		assertTrue(bar.getHeight() > 0);
		// Level 0 sits at mid progress, 0 + 1500.
		assertEquals(1500, bar.getProgress());

		// Dragging to the top sets band 3 to the 1500 maximum, and the preset label then reads
		// User.
		drag(bar, 0);
		assertEquals(1500, eq.equalizer.getBandLevel((short) 3));
		assertEquals("User", text(eq, R.id.btn_eq_preset));
		// the fill is the progress layer's level
		assertEquals(10000, ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress).getLevel());
		// Three quarters of the way down is below the middle, so the level turns negative.
		drag(bar, bar.getHeight() * 3 / 4f);
		assertTrue(eq.equalizer.getBandLevel((short) 3) < 0);
		drag(bar, bar.getHeight());
		assertEquals(-1500, eq.equalizer.getBandLevel((short) 3));
		assertEquals(0, ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress).getLevel());
		// Back to the top, so 1500 is the level the screen keeps.
		drag(bar, 0);

		// the screen opened again shows the level kept
		eqController.pause().stop().destroy();
		eq = openEqualizer();
		// Progress 3000 is level 1500 plus the 1500 offset.
		assertEquals(3000, band(eq, 3).getProgress());
		assertEquals("User", text(eq, R.id.btn_eq_preset));

		leaveAndPlayNext();
		Equalizer restored = effect(Equalizer.class);
		// Band 3 comes back at 1500, untouched band 2 stays at 0, and the equalizer is on.
		assertEquals(1500, restored.getBandLevel((short) 3));
		assertEquals(0, restored.getBandLevel((short) 2));
		assertTrue(restored.getEnabled());
	}

	@Test
	public void aPresetSetsTheBands() throws Exception {
		startPlaying(0);
		EqualizerActivity eq = openEqualizer();
		eq.findViewById(R.id.btn_eq_preset).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(DeviceEqualizer.PRESETS, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(1);
		assertEquals("Rock", text(eq, R.id.btn_eq_preset));
		for (int b = 0; b < 5; b++) {
			assertEquals(DeviceEqualizer.LEVELS[1][b], eq.equalizer.getBandLevel((short) b));
			// Progress is level + 1500; for example, Rock's 500 on band 0 gives 2000.
			assertEquals(DeviceEqualizer.LEVELS[1][b] + 1500, band(eq, b).getProgress());
		}

		leaveAndPlayNext();
		Equalizer restored = effect(Equalizer.class);
		// The preset index is kept as a string preference, and the service sets it again, so band
		// 2 gets Rock's -100 through DeviceEqualizer's preset handling.
		assertEquals("1", AppPrefs.getString(app, "eq_preset"));
		assertEquals(1, restored.getCurrentPreset());
		assertEquals(-100, restored.getBandLevel((short) 2));
	}

	@Test
	public void strengthAndReverbApplyAndComeBackOnTheNextSong() throws Exception {
		startPlaying(0);
		EqualizerActivity eq = openEqualizer();
		SeekBar strength = eq.findViewById(R.id.sb_strength);
		long t = SystemClock.uptimeMillis();
		// Touching the right end of the strength bar puts it at its maximum, which reads back as
		// 1000.
		strength.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, strength.getWidth(), strength.getHeight() / 2f, 0));
		strength.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, strength.getWidth(), strength.getHeight() / 2f, 0));
		assertEquals(1000, eq.strengthEffect.getRoundedStrength());

		eq.findViewById(R.id.btn_reverb_preset).performClick();
		// Dialog items are in preset order, so the item index is the preset constant itself.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(PresetReverb.PRESET_LARGEHALL);
		assertEquals(PresetReverb.PRESET_LARGEHALL, eq.presetReverb.getPreset());
		assertEquals("Large hall", text(eq, R.id.btn_reverb_preset));

		leaveAndPlayNext();
		// Both effects come back with their settings on the next song.
		assertEquals(1000, effect(BassBoost.class).getRoundedStrength());
		assertEquals(PresetReverb.PRESET_LARGEHALL, effect(PresetReverb.class).getPreset());
		// a flat equalizer stays off
		assertTrue(!AppPrefs.useEqualizer(app));
	}
}
