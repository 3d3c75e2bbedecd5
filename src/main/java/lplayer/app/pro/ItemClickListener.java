/*
 * Routes taps on list rows by the first letter of the tapped row's kind, read from the music that
 * SongAdapter stores as each row view's tag. 'p' returns to the folder list, and 'm' asks Play to
 * play that song's place in the queue. 'l' and 'a' open every listed song in the service starting
 * at the tapped one, and 'd' does the same for folder contents. 'f' replaces the rows with that
 * folder's files. Taps on views without a tag are ignored.
 */
package lplayer.app.pro;

import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

final class ItemClickListener implements AdapterView.OnItemClickListener{

	final CurrentListFragment owner;
	
	ItemClickListener(CurrentListFragment owner){
		this.owner = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		Object tag = view.getTag();
		 
		 music item = null;
		 if(tag != null)
			 item = (music)tag;
		 else
			 return;
		 
		 // The kinds the loaders set map as follows: "music" to 'm', "likemusic" to 'l', "all" to
		 // 'a', "dfoldermusic" to 'd', "parent_folder" to 'p' and "folder" to 'f'.
		 switch(item.kind.charAt(0)){
				
			case 'p':
				 
				// The current song and category 3 are passed so that the header stays as it was
				// while the folder list is restored and saved.
				owner.showHeader(owner.currentSong, 3);
				owner.loadCategory(3);
				break;
				
			case 'm':	
					
				// The tapped song's place in the queue is sent, as the list may be sorted by title, and
				// the message is delivered after 300 ms.
				try {
					Message msg = Message.obtain(Play.uiHandler, Play.PLAY_POSITION, Integer.valueOf(MediaUtils.service.indexOf(item.id)));
			        Play.uiHandler.sendMessageDelayed(msg, 300L);
				} catch (RemoteException ignored) {}
		        
		        break;
		        
			case 'l':
			case 'a':
				
				ListAdapter adapter = owner.getListAdapter();
				
				ArrayList<Long> songIds = new ArrayList<Long>();
			    
			    long songId = -1;
			    int count = adapter.getCount();
			    
			    for (int i = 0; i < count; i++) {
			    	
			        songId = ((music)adapter.getItem(i)).id;
			        // The ". ." entry, whose id is -100, is left out so that list indexes line up
			        // with the song ids.
			        if (songId != -100)
			            songIds.add(songId);
			    }
			    
			    long[] list = new long[songIds.size()];
			    
			    int size = songIds.size();
			    for (int i = 0; i < size; i++)
			            list[i] = songIds.get(i);
			        
			    IPlayService mService = MediaUtils.service;
			    
			    try {
				    if (mService != null) {
				        // The header occupies list position 0, so position - 1 is the index in the
				        // adapter. Example: tapping the third song gives position 3 and index 2.
				        mService.open(list, position - 1);
				        mService.clearQueue();
				    }
				} catch (RemoteException ignored) {}
			    
			    break;    
				
			case 'd':
				
				ListAdapter mAdapter = owner.getListAdapter();
				
				ArrayList<Long> mSongIds = new ArrayList<Long>();
			    
			    long mSongId = -1;
			    int mCount = mAdapter.getCount();
			    
			    for (int i = 0; i < mCount; i++) {
			    	
			        mSongId = ((music)mAdapter.getItem(i)).id;
			        if (mSongId != -100)
			            mSongIds.add(mSongId);
			    }
			    
			    long[] mList = new long[mSongIds.size()];
			    
			    int mSize = mSongIds.size();
			    for (int i = 0; i < mSize; i++)
			            mList[i] = mSongIds.get(i);
			        
			    IPlayService mSvc = MediaUtils.service;
			    
			    try {
				    if (mSvc != null) {
				        // Both the header and the ". ." entry come before the files, and that
				        // entry is excluded from mList. Example: the first file sits at position 2
				        // and opens at index 0.
				        mSvc.open(mList, position - 2);
				        mSvc.clearQueue();
				    }
				} catch (RemoteException ignored) {}
			    
			    break;    
				
			case 'f':
				
				// The rows are swapped within the existing adapter; the stored category stays 3,
				// so a later reload shows the folder list again.
				SongAdapter adapter2 = (SongAdapter)owner.getListAdapter();
				if (adapter2 == null)
					adapter2 = new SongAdapter(owner, owner.getActivity());
				
				adapter2.clear();
				
				ArrayList<music> data = owner.loadFolderSongs(item.path);
				for (music j : data)
					adapter2.add(j);
				
				owner.setListAdapter(adapter2);
				
				break;
		 }
	 }
}
