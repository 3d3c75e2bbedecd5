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
        // The listener is not notified when a drag starts.
    }

    @Override
    final void onProgressRefresh(float scale, boolean fromUser) {
        super.onProgressRefresh(scale, fromUser);
        ProgressCallback progressCallback = this.listener;
        if (progressCallback != null) {
            // Listeners that check fromUser act only on refreshes made by a touch or a key.
            progressCallback.setProgress(this.getProgress(), fromUser);
        }
    }

    public final void setListener(ProgressCallback listener) {
        // Holds one listener at a time; a new one replaces the old, and null stops callbacks.
        this.listener = listener;
    }

    @Override
    final void onStopTracking() {
        ProgressCallback progressCallback = this.listener;
        if (progressCallback != null) {
            // reset runs when a touch ends, on either up or cancel.
            progressCallback.reset();
        }
    }

}
