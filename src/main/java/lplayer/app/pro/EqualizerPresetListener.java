/*
 * Applies the preset picked in a dialog, using its list index, and labels the preset button with
 * that preset's name.
 */
package lplayer.app.pro;

import android.content.DialogInterface;

final class EqualizerPresetListener implements DialogInterface.OnClickListener {
    final EqualizerActivity activity;

    EqualizerPresetListener(EqualizerActivity equalizerActivity) {
        activity = equalizerActivity;
    }

    @Override
    public final void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.equalizer.usePreset((short)which);
        activity.aq.id(R.id.btn_eq_preset).text(activity.equalizer.getPresetName((short)which));
        // This comes after usePreset so the sliders read the new band levels.
        activity.updateBandLevels();
    }
}
