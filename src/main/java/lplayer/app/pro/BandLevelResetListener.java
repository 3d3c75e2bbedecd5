/*
 * Maps seek-bar progress to one equalizer band level the same way as BandLevelListener. When
 * tracking stops, it also relabels the preset button as a user setting.
 */
package lplayer.app.pro;

import lplayer.utils.ProgressCallback;

final class BandLevelResetListener implements ProgressCallback {
    final EqualizerActivity activity;
	private final short band;
	private final short baseLevel;

    BandLevelResetListener(EqualizerActivity equalizerActivity, short band, short baseLevel) {
        activity = equalizerActivity;
        this.band = band;
        this.baseLevel = baseLevel;
    }

    @Override
    public final void reset() {
        // VerticalSeekBar calls this when a drag ends, so a manual band change shows as a custom
        // preset.
        activity.aq.id(R.id.btn_eq_preset).text("User");
    }

    @Override
    public final void setProgress(int progress, boolean fromUser) {
        if (fromUser) {
            activity.equalizer.setBandLevel(band, (short) (baseLevel + progress));
        }
    }
}
