package lplayer.utils;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalSeekBar extends AbsVerticalSeekBar {
    private ProgressCallback listener;

    /**
     * Creates a vertical seek bar from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Constructor used when instantiating the view from XML; uses
     * <b>android:seekBarStyle</b> as the default style.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view
     */
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        // Going through the three-argument constructor is what loads the thumb and disabledAlpha
        // from the style.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    /**
     * Constructor used when instantiating the view with an explicit default style.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The explicit style reference to be applied to the view.
     */
    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    final void onStartTracking() {
        if (listener != null) {
            // The listener is not notified when a drag starts.
            ProgressCallback progressCallback = this.listener;
        }
    }

    @Override
    final void onProgressRefresh(float scale, boolean inGetTrackingMode) {
        super.onProgressRefresh(scale, inGetTrackingMode);
        ProgressCallback progressCallback = this.listener;
        if (progressCallback != null) {
            // inGetTrackingMode is passed as fromUser, so listeners that check it act only on
            // those refreshes.
            progressCallback.setProgress(this.getProgress(), inGetTrackingMode);
        }
    }

    public final void setListener(ProgressCallback listener) {
        // Holds one listener at a time; a new one replaces the old, and null stops callbacks.
        this.listener = listener;
    }

    @Override
    final void onStopTracking() {
        ProgressCallback statusListener = this.listener;
        if (statusListener != null) {
            // reset runs when a touch ends, on either up or cancel.
            statusListener.reset();
        }
    }

}
