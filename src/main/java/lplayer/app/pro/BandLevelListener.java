/*
 * Sends a vertical seek bar's progress to one equalizer band as baseLevel plus progress, and does
 * nothing on reset.
 */
package lplayer.app.pro;

import lplayer.utils.ProgressCallback;

final class BandLevelListener implements ProgressCallback {
    final EqualizerActivity activity;
	private final short band;
	private final short baseLevel;

    BandLevelListener(EqualizerActivity equalizerActivity, short band, short baseLevel) {
        activity = equalizerActivity;
        this.band = band;
        this.baseLevel = baseLevel;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void setProgress (int progress, boolean fromUser) {
        // Only changes made by a touch or a key reach the equalizer.
        if (fromUser) {
            // Example: baseLevel -1500 and progress 900 set the band to -600.
            activity.equalizer.setBandLevel(band, (short) (baseLevel + progress));
        }
    }
}
