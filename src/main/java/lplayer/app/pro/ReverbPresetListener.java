/*
 * Applies the reverb preset picked in a dialog. The list index is used both as the preset number
 * and as the index into reverbNames for the button label.
 */
package lplayer.app.pro;

import android.content.DialogInterface;

final class ReverbPresetListener implements DialogInterface.OnClickListener {
    final EqualizerActivity activity;
	private final String[] reverbNames;

    ReverbPresetListener(EqualizerActivity equalizerActivity, String[] reverbNames) {
        activity = equalizerActivity;
        this.reverbNames = reverbNames;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.presetReverb.setPreset((short)which);
        activity.aq.id(R.id.btn_reverb_preset).text(reverbNames[which]);
    }
}
