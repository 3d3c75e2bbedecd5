package lplayer.app.pro;

import android.os.RemoteException;
import android.view.View;

/**
 * Reads the row position from the view tag as an Integer. The item leaves the service's queue and
 * the adapter only if the service is bound and the call returns. Other failures, such as a
 * missing tag, are ignored.
 */
final class RemoveClickListener implements View.OnClickListener{
    
	final SongAdapter adapter;
	
	RemoveClickListener(SongAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View vw){
		
		try{
			
			int position = ((Integer)vw.getTag()).intValue();
	    	music meta = (music)adapter.getItem(position);
	            
	    	if(MediaUtils.service != null){
	                try{
	                	
	                	MediaUtils.service.removeTrack(meta.id);
	                	adapter.remove(meta);
	                	adapter.notifyDataSetChanged();
	                	
	                }catch (RemoteException ignored) {}
	        }
	        
	    }catch(Exception e){
	    	
	    }
	}
}
