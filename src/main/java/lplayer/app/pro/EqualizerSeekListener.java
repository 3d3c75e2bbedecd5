/*
 * Passes the user's SeekBar drags to the activity's strengthEffect.
 */
package lplayer.app.pro;

import android.widget.SeekBar;

final class EqualizerSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final EqualizerActivity activity;
    
    EqualizerSeekListener(EqualizerActivity act)
    {
        activity = act;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {}
    public final void onStopTrackingTouch(SeekBar seekBar) {}
    
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Progress set from code is ignored, and user values are cast to short before setStrength.
        if (fromUser)
            activity.strengthEffect.setStrength((short) progress);
    }
}
