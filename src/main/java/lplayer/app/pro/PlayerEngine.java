/*
 * Wraps one MediaPlayer for the playback service. open loads and prepares a track synchronously,
 * and the other methods pass straight to the player. mIsInitialized records whether the last open
 * succeeded. It is cleared by reset and by the error listener, and isPrepared reports it. The
 * completion and error listeners post numbered messages to mHandler, so setHandler has to be
 * called before they fire.
 */
package lplayer.app.pro;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;

import java.io.IOException;

final class PlayerEngine {
        /**
         * Receives the listeners' messages and stays null until setHandler is called.
         */
        Handler mHandler;
        /**
         * The error listener replaces this instance after a server death, so read it afresh rather
         * than keeping a copy.
         */
        MediaPlayer mMediaPlayer;
        public final PlayService service;
        public MediaPlayer.OnErrorListener errorListener;
        public MediaPlayer.OnCompletionListener completionListener;
        boolean mIsInitialized;
        
        public PlayerEngine(PlayService service) {
            this.service = service;
            this.mMediaPlayer = new MediaPlayer();
            this.mIsInitialized = false;
            this.completionListener = new PlaybackCompletionListener(this);
            this.errorListener = new PlaybackErrorListener(this);
            
            // Partial wake mode keeps the CPU running during playback with the screen off.
            this.mMediaPlayer.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
        }
        
        public final long seekTo(long position) {
            // The position is narrowed to int milliseconds, and the argument is returned as given,
            // not where the player lands.
            this.mMediaPlayer.seekTo((int) position);
            return position;
        }
 
        public final void setVolume(float vol) {
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.setVolume(vol, vol);
            }
        }
 
        public final void setHandler(Handler handler) {
            this.mHandler = handler;
        }
        
        public final void open(String path) {
        	try {
        		// Reset returns the player to its idle state, where setDataSource is accepted even
        		// if a track was loaded.
        		this.mMediaPlayer.reset();
				this.mMediaPlayer.setOnPreparedListener(null);
        		if (path.startsWith("content://")) {
        			this.mMediaPlayer.setDataSource(this.service, Uri.parse(path));
        		} else {
        			this.mMediaPlayer.setDataSource(path);
        		}
        		
        		this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        		// Blocks the calling thread until the track is ready to play.
        		this.mMediaPlayer.prepare();
        	} catch (IOException ex) {
        		// On an I/O or argument failure the engine stays uninitialized and no listeners
        		// are attached for this track.
        		this.mIsInitialized = false;
        		return;
        	} catch (IllegalArgumentException ex) {
        		this.mIsInitialized = false;
        		return;
        	}
        	
        	// Listeners are attached only after a successful prepare.
        	this.mMediaPlayer.setOnCompletionListener(this.completionListener);
        	this.mMediaPlayer.setOnErrorListener(this.errorListener);
        	
    		// The in-app equalizer's stored settings are applied per opened track when the eq type preference is "0".
    		final String eqtype = AppPrefs.getEqType(service.getApplicationContext());
        	if("0".equals(eqtype)) {
        		this.service.applyEqualizer();
        	}
        	
        	// Set last, so isPrepared turns true only once the whole open has finished.
        	this.mIsInitialized = true;
        }
        
        public final boolean isPrepared() {
        	return this.mIsInitialized;
        }
        
        public final void start() {
        	this.mMediaPlayer.start();
        }
        
        public final void reset() {
        	this.mMediaPlayer.reset();
        	this.mIsInitialized = false;
        }
        
        public final void release() {
        	// reset runs first to clear the flag. After release this player can't be used again.
        	reset();
        	this.mMediaPlayer.release();
        }
        
        public final void pause() {
        	this.mMediaPlayer.pause();
        }
        
        public final long getDuration() {
        	return this.mMediaPlayer.getDuration();
        }
        
        public final long getPosition() {
        	return this.mMediaPlayer.getCurrentPosition();
        }
        
        public final int getAudioSessionId() {
        	return mMediaPlayer.getAudioSessionId();
        }
    }
