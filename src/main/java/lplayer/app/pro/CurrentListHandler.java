package lplayer.app.pro;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Forwards every message to the fragment through a weak reference, so a pending message neither
 * keeps the fragment alive nor reaches it once it is collected.
 */
public final class CurrentListHandler extends Handler{

	private final WeakReference ownerRef;
	
	CurrentListHandler(CurrentListFragment owner){
		this.ownerRef = new WeakReference(owner);
	}
	
	 @Override
	 public final void handleMessage(Message msg){
		 
		 if(ownerRef != null){
			 
			 CurrentListFragment owner = (CurrentListFragment)ownerRef.get();
			 if(owner != null)
				 owner.dispatchMessage(msg);
		 }
	 }
}
