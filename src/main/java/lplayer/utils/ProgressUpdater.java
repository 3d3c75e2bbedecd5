/*
 * Carries a progress value, a maximum and a fromUser flag to VerticalProgressBar.refreshProgress
 * when it is run. Once run, it stores itself back in owner.refreshProgressRunnable, and update
 * refills its fields so the same instance can be run again.
 */
package lplayer.utils;

final class ProgressUpdater implements Runnable {

    final VerticalProgressBar owner;
    private int                     progress;
    private int                     max;
    private boolean                 fromUser;

    ProgressUpdater(final VerticalProgressBar owner_, final int progress_, final int max_, final boolean fromUser_)
    {
        owner = owner_;
        progress = progress_;
        max = max_;
        fromUser = fromUser_;
    }

    /**
     * Only replaces the stored values; nothing reaches the bar until run is called.
     */
    public final void update(
        final int progress_, final int max_,
        final boolean fromUser_) {
        progress = progress_;
        max = max_;
        fromUser = fromUser_;
    }

    @Override
    public final void run() {
        owner.refreshProgress(progress, max, fromUser);
        owner.refreshProgressRunnable = this;
    }
}
