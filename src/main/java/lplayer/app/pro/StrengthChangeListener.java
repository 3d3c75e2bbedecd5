/*
 * Passes a seek bar's progress to the activity's strength effect as a short; the touch-tracking
 * callbacks do nothing.
 */
package lplayer.app.pro;

import android.widget.SeekBar;

final class StrengthChangeListener implements SeekBar.OnSeekBarChangeListener {
    final EqualizerActivity activity;

    StrengthChangeListener(EqualizerActivity equalizerActivity) {
        activity = equalizerActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Progress set from code is skipped, so moving the bar programmatically doesn't apply the
        // strength again.
        if (fromUser) {
            activity.strengthEffect.setStrength((short) progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
