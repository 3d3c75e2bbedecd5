/*
 * Adds nothing to SeekProgressListener; it is a separate type with the same behaviour.
 */
package lplayer.app.pro;

/**
 * The portrait seek bar's listener; it seeks the service as the landscape one does.
 */
final class ServiceSeekProgressListener extends SeekProgressListener {

	ServiceSeekProgressListener(Play play) {
		super(play);
	}
}
