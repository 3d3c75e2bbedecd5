/*
 * Pauses playback when a call rings or goes off-hook, and can resume it after hang-up. ringing and
 * pausedByCall carry state across callbacks. ringing tells an off-hook that follows a ring,
 * already handled when it rang, from one with no ring before it. pausedByCall records whether this
 * listener stopped playback, and idle resumes only then, when the resume preference is on and a
 * track is current.
 */
package lplayer.app.pro;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class PhoneCallListener extends PhoneStateListener {
	boolean ringing;
        boolean pausedByCall;
                        
        final PlayService service;
        
    	public PhoneCallListener(PlayService service) {
    		// Starts true, so an off-hook arriving before any idle event is skipped.
    		ringing = true;
            pausedByCall = false;
            this.service = service;
    	}
                        
    	@Override
    	public final void onCallStateChanged(int state, String incomingNumber) {
    		// Nothing is done until the service has a player, since the pause branches set its
    		// volume.
    		if (this.service.player == null) {
    			return;
    		}
    		
    		System.out.println(state);
    		switch (state) {
    		case TelephonyManager.CALL_STATE_IDLE:
    			if (AppPrefs.useResumeAfterHangup(service.getApplicationContext()) 
    					&& this.service.getCurrentTrack() != null) {
    				if (pausedByCall) {
    					this.service.resumeAfterCall();
    				}
    			}
    			
    			// Every idle clears ringing and broadcasts a play state change, whether or not
    			// playback resumed.
    			ringing = false;
    			this.service.notifyChange("lplayer.app.state.playstatechanged");
    			break;
    		case TelephonyManager.CALL_STATE_RINGING:
    			ringing = true;
    			if (this.service.isPlaying()) {
    				this.service.pausePlayback();
    				if (AppPrefs.useResumeAfterHangup(service.getApplicationContext())) {
    					// With resume enabled, every pending callback and message on the service's
    					// delayHandler is removed.
    					this.service.delayHandler.removeCallbacksAndMessages(null);
    				}
    				pausedByCall = true;
    				// The player is also muted: currentVolume is zeroed and applied.
    				this.service.currentVolume = 0.0f;
    				this.service.player.setVolume(this.service.currentVolume);
    			} else {
    				// A ring while nothing plays clears pausedByCall, so the following idle won't
    				// resume.
    				pausedByCall = false;
    			}
    			break;
    		case TelephonyManager.CALL_STATE_OFFHOOK:
    			// An off-hook after a ring was handled when it rang. Only an off-hook with ringing
    			// false, which follows an idle, pauses here.
    			if (ringing) {
    				break;
    			}

    			if (this.service.isPlaying()) {
    				this.service.pausePlayback();
    				if (AppPrefs.useResumeAfterHangup(service.getApplicationContext())) {
    					this.service.delayHandler.removeCallbacksAndMessages(null);
    				}
    				pausedByCall = true;
    				this.service.currentVolume = 0.0f;
    				this.service.player.setVolume(this.service.currentVolume);
    			} else {
    				pausedByCall = false;
    			}
    			break;
    		}
    	}
}
