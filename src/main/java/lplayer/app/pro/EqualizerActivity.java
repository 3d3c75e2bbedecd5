/*
 * Opens an Equalizer and a BassBoost on the bound player's session and a PresetReverb on the
 * output mix, and loads the saved values into them. It then builds one vertical bar per band, plus
 * the preset, strength and reverb controls, from those effects' current state. The listeners
 * change the effects directly. onPause writes their state back to AppPrefs, so the settings are
 * kept before onDestroy releases the three effects.
 */
package lplayer.app.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import lplayer.utils.VerticalSeekBar;

/**
 * The in-app equalizer (eq type "0"): band levels, presets, bass boost and reverb on the playing
 * audio session. The settings are kept in AppPrefs under the keys PlayService.applyEqualizer
 * reads: eq_preset, eq_band_0..n, bassboost_strength, reverb_preset (strings) and the use* flags.
 */
public class EqualizerActivity extends Activity implements View.OnClickListener {
	/**
	 * Package-visible so the band, strength and preset listeners can reach the effects and aq.
	 */
	Equalizer equalizer;
	BassBoost strengthEffect;
	PresetReverb presetReverb;
	AQuery aq;

	private VerticalSeekBar[] bandBars;
	/**
	 * Lowest band level in millibels; bar progress is the level minus this, so progress 0 is the
	 * minimum.
	 */
	private short minLevel;
	private String[] reverbNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equalizer);
		aq = new AQuery(this);

		// MediaUtils.getAudioSessionId reads the bound service, so this screen relies on Play
		// holding the binding when it opens.
		int session = MediaUtils.getAudioSessionId();
		equalizer = new Equalizer(0, session);
		strengthEffect = new BassBoost(0, session);
		// reverb is an auxiliary effect of the output mix (session 0)
		presetReverb = new PresetReverb(0, 0);
		// Restored before enabling, so the effects start with the saved values, and before the
		// bars are built, so the bars read those values.
		restoreSettings();
		equalizer.setEnabled(true);
		strengthEffect.setEnabled(true);
		presetReverb.setEnabled(true);

		short[] range = equalizer.getBandLevelRange();
		minLevel = range[0];
		boolean hasPresets = equalizer.getNumberOfPresets() > 0;
		LinearLayout bands = (LinearLayout) findViewById(R.id.ll_eq_bands);
		bandBars = new VerticalSeekBar[equalizer.getNumberOfBands()];
		for (short band = 0; band < bandBars.length; band++) {
			View column = getLayoutInflater().inflate(R.layout.eq_band, bands, false);
			((TextView) column.findViewById(R.id.eq_band_freq)).setText(formatFrequency(equalizer.getCenterFreq(band)));
			VerticalSeekBar bar = (VerticalSeekBar) column.findViewById(R.id.eq_band_bar);
			// Bars run from 0 to the level span, e.g. a range of -1500..1500 gives max 3000.
			bar.setMax(range[1] - range[0]);
			// with presets, a hand-set band turns the preset button to User
			bar.setListener(hasPresets ? new BandLevelResetListener(this, band, minLevel) : new BandLevelListener(this, band, minLevel));
			bands.addView(column);
			bandBars[band] = bar;
		}
		updateBandLevels();
		aq.id(R.id.btn_eq_preset).enabled(hasPresets).clicked(this);

		SeekBar strength = aq.id(R.id.sb_strength).getSeekBar();
		strength.setProgress(strengthEffect.getRoundedStrength());
		strength.setOnSeekBarChangeListener(new StrengthChangeListener(this));

		reverbNames = getResources().getStringArray(R.array.reverb_presets);
		// The reverb preset number indexes the reverb_presets names, so that array has to follow
		// the preset order, starting at PRESET_NONE.
		aq.id(R.id.btn_reverb_preset).text(reverbNames[presetReverb.getPreset()]).clicked(this);
	}

	// the stored settings, as PlayService.applyEqualizer puts them on the session
	private void restoreSettings() {
		// A stored preset outside the equalizer's count, or none (-1), falls back to the stored
		// band levels, each defaulting to 0.
		int preset = intPref("eq_preset", -1);
		if (preset >= 0 && preset < equalizer.getNumberOfPresets()) {
			equalizer.usePreset((short) preset);
			aq.id(R.id.btn_eq_preset).text(equalizer.getPresetName((short) preset));
		} else {
			for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
				equalizer.setBandLevel(band, (short) intPref("eq_band_" + band, 0));
			}
		}
		strengthEffect.setStrength((short) intPref("bassboost_strength", 0));
		presetReverb.setPreset((short) intPref("reverb_preset", PresetReverb.PRESET_NONE));
	}

	private int intPref(String key, int fallback) {
		String value = AppPrefs.getString(getApplicationContext(), key);
		// An empty or missing value gives the fallback; a stored value that is not a number throws
		// NumberFormatException.
		return TextUtils.isEmpty(value) ? fallback : Integer.parseInt(value);
	}

	private void saveSettings() {
		// the preset button names the preset in use, or reads User after a hand-set band
		String presetText = aq.id(R.id.btn_eq_preset).getText().toString();
		// Matching the button text against every preset name gives the preset index. When none
		// matches (e.g. User), preset stays -1 and only the band levels describe the sound.
		int preset = -1;
		for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
			if (equalizer.getPresetName(i).equals(presetText)) {
				preset = i;
			}
		}
		SharedPreferences.Editor editor = AppPrefs.getEditor(getApplicationContext());
		editor.putString("eq_preset", String.valueOf(preset));
		// flat stays true only if every band is at 0 millibels.
		boolean flat = true;
		for (short band = 0; band < bandBars.length; band++) {
			short level = equalizer.getBandLevel(band);
			editor.putString("eq_band_" + band, String.valueOf(level));
			flat &= level == 0;
		}
		short strength = strengthEffect.getRoundedStrength();
		short reverb = presetReverb.getPreset();
		editor.putString("bassboost_strength", String.valueOf(strength));
		editor.putString("reverb_preset", String.valueOf(reverb));
		// an effect that changes nothing stays off
		editor.putBoolean("useEqualizer", preset >= 0 || !flat);
		editor.putBoolean("useBassboost", strength > 0);
		editor.putBoolean("useReverbPreset", reverb != PresetReverb.PRESET_NONE);
		editor.commit();
	}

	/**
	 * Moves each band's bar to the equalizer's level, e.g. after a preset.
	 */
	void updateBandLevels() {
		for (short band = 0; band < bandBars.length; band++) {
			// e.g. level -300 with minLevel -1500 gives progress 1200.
			bandBars[band].setProgress(equalizer.getBandLevel(band) - minLevel);
		}
	}

	// center frequencies come in milliHertz
	private static String formatFrequency(int milliHertz) {
		// e.g. 60000000 mHz gives 60000 Hz, shown as '60kHz'; 3600000 gives 3600 Hz, shown as
		// '3.6kHz'; 910000 gives '910Hz'.
		int hz = milliHertz / 1000;
		if (hz < 1000) {
			return hz + "Hz";
		}
		return (hz % 1000 == 0 ? String.valueOf(hz / 1000) : String.valueOf(hz / 1000f)) + "kHz";
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_eq_preset) {
			// in preset order, as EqualizerPresetListener takes the row as the preset number
			String[] names = new String[equalizer.getNumberOfPresets()];
			for (short i = 0; i < names.length; i++) {
				names[i] = equalizer.getPresetName(i);
			}
			new AlertDialog.Builder(this).setItems(names, new EqualizerPresetListener(this)).show();
		} else if (view.getId() == R.id.btn_reverb_preset) {
			new AlertDialog.Builder(this).setItems(reverbNames, new ReverbPresetListener(this, reverbNames)).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause, so leaving the screen by any path stores the current state before
		// onDestroy releases the effects.
		saveSettings();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases only these instances; the values are already stored by onPause for
		// PlayService.applyEqualizer.
		equalizer.release();
		strengthEffect.release();
		presetReverb.release();
	}
}
