/*
 * Shows one of five lists built from the device's MediaStore audio: the play service's queue, all
 * music, folders, favorite songs or playlists. onActivityCreated builds the SongAdapter and the
 * header, wires the category links to CategoryClickListener and the rows to ItemClickListener,
 * then loads the category stored in AppPrefs. That stored code from 1 to 5 is the shared state:
 * highlightCategory reads it, while showHeader, onPause and CategoryClickListener write it, and
 * loadCategory turns a code into rows. Messages posted to the static CurrentListHandler arrive at
 * dispatchMessage, which redraws the header and reloads the list. Every query runs synchronously
 * on the calling thread.
 */
package lplayer.app.pro;

import static android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import lplayer.utils.BitmapWrapperDrawable;

public final class CurrentListFragment extends ListFragment implements LoaderManager.LoaderCallbacks{

	/**
	 * The handler is static and public, so code outside this class can post to it without holding
	 * the fragment. onCreateView replaces it with a new one each time it inflates a view.
	 */
	public static CurrentListHandler handler = null;
	
	private View headerView = null;
	private Activity activity = null;
	
	/**
	 * Shared column set for the queue, favorites, folder-song and all-songs queries; rows are read
	 * by column name through getColumnIndex, so the order of this array does not matter.
	 */
	String[] projection = {BaseColumns._ID, AudioColumns.DURATION, 
			AudioColumns.TITLE, AudioColumns.ARTIST, AudioColumns.ALBUM, AudioColumns.DATA, AudioColumns.IS_MUSIC};
	
	/**
	 * The last song that showHeader drew. Message 301 and the '..' folder entry in
	 * ItemClickListener use it to redraw the header without having a song of their own.
	 */
	music currentSong = null;
	
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View view = null;
		// A view is inflated only when both the inflater and the container are given; otherwise
		// null is returned and no handler is created. Because null is passed as the root, the
		// container's layout params are not applied to the inflated view.
		if(inflater != null && container != null){
			
			handler = new CurrentListHandler(this);
			
			view = inflater.inflate(R.layout.current_list, null);
		}
		
		return view;
	}
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Stored separately from getActivity() so that dispatchMessage can test a field that
		// onDetach clears.
		this.activity = activity;
	}
	
	@Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        SongAdapter adapter = new SongAdapter(this, this.getActivity());
        // The header is added before setListAdapter because ListView on older platforms refuses
        // addHeaderView once an adapter is set. The header takes list position 0, which is why
        // ItemClickListener subtracts one from the tapped position.
        headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.curlist_header, null);
        this.getListView().addHeaderView(headerView);
        this.setListAdapter(adapter);
        // rows answer taps before a song has played too
        this.getListView().setOnItemClickListener(new ItemClickListener(this));
        
        View nowPlayingLink = this.getView().findViewById(R.id.iv_cat_nowplaying);
		View allCategoryLink = this.getView().findViewById(R.id.iv_cat_all);
		View folderCategoryLink = this.getView().findViewById(R.id.iv_cat_folder);
		View favoritesCategoryLink = this.getView().findViewById(R.id.iv_cat_favorites);
		View playlistCategoryLink = this.getView().findViewById(R.id.iv_cat_playlists);
		
		View.OnClickListener listener = new CategoryClickListener(this, 
				nowPlayingLink, allCategoryLink, folderCategoryLink, favoritesCategoryLink, playlistCategoryLink);
		 
		 nowPlayingLink.setOnClickListener(listener);
		 allCategoryLink.setOnClickListener(listener);
		 folderCategoryLink.setOnClickListener(listener);
		 favoritesCategoryLink.setOnClickListener(listener);
		 playlistCategoryLink.setOnClickListener(listener);
		 
		 // The links are highlighted from the stored code before the rows are loaded, so the
		 // selection and the list agree from the first frame.
		 highlightCategory();
		 
		 int category = AppPrefs.getViewCategory(this.getActivity());
		 loadCategory(category);
    }
	
	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		return null;
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		
	}
	
	/**
	 * Message 300 carries a music in obj: the header is redrawn and the stored category reloaded.
	 * Message 301 redraws the header with the last song, stores category 4 and reloads it. Both are ignored
	 * once activity is cleared in onDetach().
	 */
	public final void dispatchMessage(Message msg){
		
		// Codes other than 300 and 301 fall through and are ignored.
		switch(msg.what){
		
			case 300:
				// The empty catch drops the message if obj is not a music or if any later step
				// throws.
				try{
					music songMetadata = (music) msg.obj;
					 
					 if(this.activity != null){
						 
						 // The stored code is read first and passed back in, because showHeader
						 // saves its category argument; this keeps the user's current category
						 // unchanged.
						 int category = AppPrefs.getViewCategory(this.getActivity());
						 this.showHeader(songMetadata, category);
						 this.loadCategory(category);
					 }
					 
				}catch(Exception e){
					
				}
				break;
				
			 case 301:
				 if(this.activity != null){
					 
					// showHeader saves its category argument, so this also switches the stored
					// view to favorites, which are then reloaded.
					this.showHeader(currentSong, 4);
					this.loadCategory(4);
				 }
				 break;
		}
	}
	
	/**
	 * The links are looked up from the current view on each call rather than kept in fields, so
	 * this needs getView() to be non-null.
	 */
	private void highlightCategory(){
		
		View nowPlayingLink = this.getView().findViewById(R.id.iv_cat_nowplaying);
		View allCategoryLink = this.getView().findViewById(R.id.iv_cat_all);
		View folderCategoryLink = this.getView().findViewById(R.id.iv_cat_folder);
		View favoritesCategoryLink = this.getView().findViewById(R.id.iv_cat_favorites);
		View playlistCategoryLink = this.getView().findViewById(R.id.iv_cat_playlists);
		
		nowPlayingLink.setSelected(false);
		allCategoryLink.setSelected(false);
		folderCategoryLink.setSelected(false);
		favoritesCategoryLink.setSelected(false);
		playlistCategoryLink.setSelected(false);
		
	    switch(AppPrefs.getViewCategory(this.getActivity())){
				
			case 1:
				nowPlayingLink.setSelected(true);
				break;
				
			case 2:
				allCategoryLink.setSelected(true);
				break;
				
			case 3:
				folderCategoryLink.setSelected(true);
				break;
				
			case 4:
				favoritesCategoryLink.setSelected(true);
				break;
				
			case 5:
				playlistCategoryLink.setSelected(true);
				break;
				
			// Codes outside 1 to 5 highlight the queue link, the same fallback onPause() uses when
			// saving.
			default:
				nowPlayingLink.setSelected(true);
				break;
		}
		
	}
	
	/**
	 * With a view and a song, fills the header's title, artist and album art and records the song
	 * as currentSong. After that, with or without a song, it saves the given category,
	 * re-highlights the links, reinstalls the row listener and refreshes the rows. The song is
	 * marked current in the adapter only when it is non-null.
	 */
	void showHeader(music songMetadata, int category){
		
		if(this.getView() != null && songMetadata != null){
			
			// The header already added is reused rather than inflating a second one; child 0 is a
			// song row once the list is scrolled.
			if(this.getListView().getHeaderViewsCount() == 0)
				headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.curlist_header, null);
			
			if(headerView != null){
				
				TextView listTitle = (TextView)headerView.findViewById(R.id.tv_list_title);
				TextView listArtist = (TextView)headerView.findViewById(R.id.tv_list_artist);
				ImageView albumArt = (ImageView)headerView.findViewById(R.id.iv_albumart_nowplaying);
					 		 
				if(listTitle != null)
					listTitle.setText(songMetadata.title);
		
				if(listArtist != null)
					listArtist.setText(songMetadata.artist);
				 		 
				int dpSize = (int)this.getActivity().getResources().getDimension(R.dimen.albumlist_albumart_width);
				 		 
				if(albumArt != null){
					 
					Drawable albumArtDrawable = MediaUtils.getAlbumArtDrawable(this.getActivity(),
				    		songMetadata.id, 
				    		MediaUtils.dpToPx(this.getActivity(), dpSize));
					 
				    if(albumArtDrawable != null){
				    	 
				    	albumArt.setImageDrawable(albumArtDrawable);
				    	// The cast relies on MediaUtils returning a BitmapWrapperDrawable. Flagged
				    	// art is shown with no backdrop, while other art sits on the album_bg
				    	// background.
				    	BitmapWrapperDrawable wrappedDrawable = (BitmapWrapperDrawable)albumArtDrawable;
				    	 
				    	if(wrappedDrawable.isFlagged())
				    		albumArt.setBackgroundDrawable(null);
				    	else
				    		albumArt.setBackgroundResource(R.drawable.album_bg);
				    }
				}
				 		 
				// The header is attached here only when the list has neither a header nor an
				// adapter. The final false makes the header not selectable, so taps on it do not
				// count as item clicks.
				if(this.getListView().getHeaderViewsCount() == 0 && this.getListAdapter() == null)
					this.getListView().addHeaderView(headerView, null, false);
			}
			
			// currentSong changes only when a view exists, so a message that arrives while the
			// view is gone keeps the previous song.
			currentSong = songMetadata;
		}
	 			
		SongAdapter sAdapter = (SongAdapter)this.getListAdapter();
		if(songMetadata != null)
			sAdapter.setCurrentId(songMetadata.songId);
		
		AppPrefs.setViewCategory(this.getActivity(), category);
				 
		this.highlightCategory();
		 	
		// A fresh listener replaces the earlier one. It holds the same owner, so tap handling
		// stays the same.
		AdapterView.OnItemClickListener listener = new ItemClickListener(this);
		
		this.getListView().setOnItemClickListener(listener);
		sAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Empties the adapter and refills it from the loader for the code: 1 queue, 2 all songs, 3
	 * folders, 4 favorites, 5 playlists. ArrayAdapter.clear and add notify the list by default, so
	 * the rows update as they are added.
	 */
	void loadCategory(int category){
		
		SongAdapter adapter = (SongAdapter)this.getListAdapter();
		 adapter.clear();
		 
		 ArrayList<music> items = null;
	
		switch(category){
			
			case 1:
				items = this.loadQueue();
				break;
				
			case 2:
				items = this.loadAllSongs();
				break;
				
			case 3:
				items = this.loadFolders();
				break;
				
			case 4:
				items = this.loadLikedSongs();
				break;
				
			case 5:
				items = this.loadPlaylists();
				break;	
		}
		
		for(music i : items)
			adapter.add(i);
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		
		// The code saved here follows the on-screen selection rather than the stored value. The
		// links are checked in code order and the first selected one wins.
		View nowPlayingLink = this.getView().findViewById(R.id.iv_cat_nowplaying);
		View allCategoryLink = this.getView().findViewById(R.id.iv_cat_all);
		View folderCategoryLink = this.getView().findViewById(R.id.iv_cat_folder);
		View favoritesCategoryLink = this.getView().findViewById(R.id.iv_cat_favorites);
		View playlistCategoryLink = this.getView().findViewById(R.id.iv_cat_playlists);
		
		int category = 1;
		if(nowPlayingLink.isSelected())
			category = 1;
		else if(allCategoryLink.isSelected())
			category = 2;
		else if(folderCategoryLink.isSelected())
			category = 3;
		else if(favoritesCategoryLink.isSelected())
			category = 4;
		else if(playlistCategoryLink.isSelected())
			category = 5;
		
		AppPrefs.setViewCategory(this.getActivity(), category);
	}
	
	@Override
	public final void onDestroyView(){
		
		// Clearing the rows when the view goes away drops the loaded items; onActivityCreated
		// builds a new adapter when the view returns.
		SongAdapter adapter = (SongAdapter)this.getListAdapter();
		if(adapter != null)
			adapter.clear();
		
		super.onDestroyView();
	}
	
	@Override
	public final void onDetach(){
		super.onDetach();
		this.activity = null;
	}
	
	/**
	 * Lists the service's queue. If the queue holds as many ids as there are music rows, it is
	 * treated as the whole library and fetched in one query sorted by title and then track.
	 * Otherwise each id is queried alone so that queue order is kept. Example: queue [7, 3, 9] on
	 * a device with 500 songs gives three single-row queries, and the rows come back as 7, 3, 9.
	 * The result is empty when the service is unbound; a RemoteException returns whatever was
	 * gathered before it.
	 */
	private ArrayList loadQueue(){
		ArrayList retSongs = new ArrayList();
		
		String sortOrder = null;
		IPlayService service = MediaUtils.service;
		try {
			if(service != null){
				
				long[] list = MediaUtils.service.getQueue();
				// when every song is queued, list them sorted; otherwise keep the queue order
				if(list.length == this.countSongs())
					sortOrder = AudioColumns.TITLE + "," + AudioColumns.TRACK;
				if(sortOrder != null){
					
					// makePlaceholders writes one '?' per id, so three ids give "_id in (?,?,?)",
					// and the ids are bound as string arguments.
					String where = AudioColumns.IS_MUSIC + "=1 and _id in ("
		                + makePlaceholders(list.length) + ")";
		            
					String[] ids = new String[list.length];
					for(int i = 0; i < ids.length; i++)
						ids[i] = String.valueOf(list[i]);
					
					ContentResolver resolver = this.getActivity().getContentResolver();
					Cursor cursor = resolver.query(EXTERNAL_CONTENT_URI, projection, where, ids, sortOrder);
					
					if(cursor.moveToFirst()){
						
						do{
							int idIndex = cursor.getColumnIndex(BaseColumns._ID);
				            int titleIndex = cursor.getColumnIndex(AudioColumns.TITLE);
				            int durationIndex = cursor.getColumnIndex(AudioColumns.DURATION);
							
				            music s = new music();
				            // Rows whose kind starts with 'm' make ItemClickListener play the
				            // tapped song's place in the queue.
				            s.kind = "music";
				            s.id = cursor.getLong(idIndex);
				            s.title = cursor.getString(titleIndex);
				            s.durationText = MediaUtils.formatDuration(this.getActivity(), cursor.getLong(durationIndex) / 1000);
				            
				            retSongs.add(s);
				            
						}while(cursor.moveToNext());
					}
					cursor.close();
					
				}else{
					
					for(long id : list){
						
						ContentResolver resolver = this.getActivity().getContentResolver();
						Cursor cursor = resolver.query(EXTERNAL_CONTENT_URI, projection, "_id=?", 
								new String[]{String.valueOf(id)}, null);
						
						if(cursor.moveToFirst()){
							do{
								int idIndex = cursor.getColumnIndex(BaseColumns._ID);
					            int titleIndex = cursor.getColumnIndex(AudioColumns.TITLE);
					            int durationIndex = cursor.getColumnIndex(AudioColumns.DURATION);
					            
					            // The single-id query has no IS_MUSIC filter, so non-music rows
					            // are skipped here instead.
					            if(cursor.getInt(cursor.getColumnIndex(AudioColumns.IS_MUSIC)) > 0){
					            	
					            	music s = new music();
					            	s.kind = "music";
						            s.id = cursor.getLong(idIndex);
						            s.title = cursor.getString(titleIndex);
						            s.durationText = MediaUtils.formatDuration(this.getActivity(), cursor.getLong(durationIndex) / 1000);
						            
						            retSongs.add(s);
					            }
					            
							}while(cursor.moveToNext());
						}
						cursor.close();
					}
				}
			}
		} catch (RemoteException ignored) {
			
		}
		return retSongs;
	}
	
	/**
	 * Gets the favorite ids from FavoriteStore and runs one query per id, each limited to music,
	 * so ids that are missing from MediaStore or are not music produce no row. The list follows
	 * FavoriteStore's id order, since each query matches at most one _id. The result is empty
	 * without an activity, a bound service or a stored id array. A RuntimeException from one query
	 * skips only that id.
	 */
	private ArrayList loadLikedSongs(){
		
		ArrayList retSongs = new ArrayList();
		
		FragmentActivity activity = this.getActivity();
		if(activity != null){
			
			long[] ids = FavoriteStore.getInstance(activity).getFavoriteIds();
			
			if(MediaUtils.service != null){
				
				ContentResolver resolver = this.getActivity().getContentResolver();
				
				if(ids != null){
					
					for(long id : ids){
						
						Cursor cursor = null;
						String where = AudioColumns.IS_MUSIC + "=1 and _id='" + id + "'";
			            
						try{
							cursor = resolver.query(EXTERNAL_CONTENT_URI, projection, where, null, AudioColumns.ALBUM_KEY + "," + AudioColumns.TRACK);
							
							if(cursor.moveToFirst()){
								
								do{
									int idIndex = cursor.getColumnIndex(BaseColumns._ID);
						            int titleIndex = cursor.getColumnIndex(AudioColumns.TITLE);
						            int durationIndex = cursor.getColumnIndex(AudioColumns.DURATION);
						            
									music s = new music();
									// The kind starts with 'l', which ItemClickListener treats
									// like 'a': the whole list is opened in the service from the
									// tapped row.
									s.kind = "likemusic";
									s.id = cursor.getLong(idIndex);
									s.title = cursor.getString(titleIndex);
									s.durationText = MediaUtils.formatDuration(this.getActivity(), cursor.getLong(durationIndex) / 1000);
									retSongs.add(s);
									
								}while(cursor.moveToNext());
							}
							
						}catch(RuntimeException e){
							
						}finally{
							if(cursor != null)
								cursor.close();
						}
						
					}
				}
			}
		}
		return retSongs;
	}
	
	/**
	 * Builds one item per MediaStore playlist, holding only its name as the title; no id or path
	 * is set. It returns an empty list when the service is unbound.
	 */
	private ArrayList loadPlaylists(){
		
		ArrayList retPlaylists = new ArrayList();
		
		if(MediaUtils.service != null){
			ContentResolver resolver = this.getActivity().getContentResolver();
			Cursor cursor = null;
			try{
				cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
		                new String[] {BaseColumns._ID, MediaStore.Audio.Playlists.NAME},
		                null, null, MediaStore.Audio.Playlists.NAME);
				
				// The cursor starts before the first row, so each moveToNext inside the loop lands
				// on the next of the count rows.
				int count = cursor.getCount();
				
				for(int i = 0; i < count; i++){
					
					cursor.moveToNext();
					String playlistName = cursor.getString(1);
					
					music playlist = new music();
					playlist.kind = "Playlist";
					playlist.title = playlistName;
					
					retPlaylists.add(playlist);
				}
			}catch(RuntimeException e){
				
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
		
		// The list is sorted again with TitleComparator, whose String.compareTo order is
		// case-sensitive, whatever order the query used.
		Collections.sort(retPlaylists, new TitleComparator());
		return retPlaylists;
	}
	
	/**
	 * Collects the distinct parent directories of all music files, sorted by their last path
	 * segment. Example: "/sdcard/Music/Rock/a.mp3" gives the path "/sdcard/Music/Rock" with the
	 * title "Rock". Each path is checked against the folders found so far by a linear scan, so the
	 * work grows with files times folders.
	 */
	private ArrayList loadFolders(){
		
		ArrayList retFolders = new ArrayList();
		
		if(MediaUtils.service != null){
			
			ContentResolver resolver = this.getActivity().getContentResolver();
			Cursor cursor = null;
			
			try{
				
				cursor = resolver.query(EXTERNAL_CONTENT_URI, 
						new String[]{BaseColumns._ID, AudioColumns.DATA}, 
						AudioColumns.IS_MUSIC + "=1", null, null);
				
				int count = cursor.getCount();
				
				for(int i = 0; i < count; i++){
					
					cursor.moveToNext();
					
					String path = cursor.getString(1);
		            // A path with no '/' makes substring throw; the RuntimeException is caught and
		            // the loop ends, keeping the folders found up to that point.
		            String folderPath = path.substring(0, path.lastIndexOf("/"));
		            boolean exist = false;
		            
		            for(Object showItem : retFolders){
		            	
		            	music item = (music) showItem;
		            	
		            	if(item.path.equals(folderPath)){
		            		exist = true;
		            		break;
		            	}
		            }
		            
		            if(!exist){
		            	
		            	music item = new music();
						// The kind starts with 'f', so a tap on this row opens the folder through
						// loadFolderSongs in ItemClickListener.
						item.kind = "folder";
						item.title = folderPath.substring(folderPath.lastIndexOf("/") + 1);
						item.path = folderPath;
						
						retFolders.add(item);
		            }
				}
				
			}catch(RuntimeException e){
				
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
		
		Collections.sort(retFolders, new TitleComparator());
		return retFolders;
	}
	
	/**
	 * Counts music rows in MediaStore and returns 0 if the query fails. In this file only
	 * loadQueue calls it, to decide whether the queue covers the whole library.
	 */
	private int countSongs(){
		
		ContentResolver resolver = this.getActivity().getContentResolver();
		int count = 0;
		try{
			Cursor cursor = resolver.query(EXTERNAL_CONTENT_URI, projection, AudioColumns.IS_MUSIC + "=1", null, null);
			count = cursor.getCount();
			cursor.close();
		}catch(Exception e){
			
		}
		
		return count;
	}
	
	/**
	 * Lists every music row sorted by title and then track. Unlike the other loaders it does not
	 * need a bound service, and it is the only one that also fills artist, album and path.
	 */
	private ArrayList loadAllSongs(){

		ArrayList retSongs = new ArrayList();
		
		ContentResolver resolver = this.getActivity().getContentResolver();
		Cursor cursor = null;
		
		try{
			cursor = resolver.query(EXTERNAL_CONTENT_URI, projection, AudioColumns.IS_MUSIC + "=1", null, AudioColumns.TITLE + "," + AudioColumns.TRACK);
			
			int count = cursor.getCount();
			
			for(int i = 0; i < count; i++){
				
				cursor.moveToNext();
				
				int idIndex = cursor.getColumnIndex(BaseColumns._ID);
	            int artistIndex = cursor.getColumnIndex(AudioColumns.ARTIST);
	            int albumIndex = cursor.getColumnIndex(AudioColumns.ALBUM);
	            int durationIndex = cursor.getColumnIndex(AudioColumns.DURATION);
	            int titleIndex = cursor.getColumnIndex(AudioColumns.TITLE);
	            int pathIndex = cursor.getColumnIndex(AudioColumns.DATA);
	            
	            music s = new music();
	            s.id = cursor.getLong(idIndex);
	            s.kind = "all";
	            s.artist = cursor.getString(artistIndex);
	            s.album = cursor.getString(albumIndex);
	            s.durationText = MediaUtils.formatDuration(this.getActivity(), cursor.getLong(durationIndex) / 1000);
	            s.title = cursor.getString(titleIndex);
	            s.path = cursor.getString(pathIndex);
	            
	            retSongs.add(s);
			}
		}catch(RuntimeException e){
			
		}finally{
			if(cursor != null)
				cursor.close();
		}
		
		return retSongs;
	}
	
	/**
	 * Example: len 3 gives "?,?,?", and the capacity 3 * 2 - 1 = 5 matches its length exactly.
	 * Zero or negative len returns before the capacity could drop below zero.
	 */
	private static String makePlaceholders(int len) {
        if (len > 0) {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
        return "";
    }
	
	/**
	 * Lists the files directly inside folder, with each title set to its file name. The LIKE
	 * pattern folder + "/%" also matches files in subfolders, so those are filtered out
	 * afterwards. Example for "/m/Rock": "/m/Rock/a.mp3" is kept, while "/m/Rock/Live/b.mp3" is
	 * dropped because "/m/Rock/b.mp3" differs from its path. The result is empty when the service
	 * is unbound or no row matches.
	 */
	ArrayList loadFolderSongs(String folder){
		
		ArrayList retSongs = new ArrayList();
		
		if(MediaUtils.service != null){
			
			ContentResolver resolver = this.getActivity().getContentResolver();
			Cursor cursor = null;
			
			String where = AudioColumns.IS_MUSIC + "=1 and " + AudioColumns.DATA + " like ?";
            
			Log.d(this.getClass().getCanonicalName(), where);
			
			try{
				
				cursor = resolver.query(EXTERNAL_CONTENT_URI, projection, where, new String[]{folder + "/%"}, AudioColumns.ALBUM_KEY + "," + AudioColumns.TRACK);
				
				if(cursor.moveToFirst()){
					
					do{
						int idIndex = cursor.getColumnIndex(BaseColumns._ID);
			            int durationIndex = cursor.getColumnIndex(AudioColumns.DURATION);
			            
			            String path = cursor.getString(cursor.getColumnIndex(AudioColumns.DATA));
		                String fileName = path.substring(path.lastIndexOf("/") + 1);
			            
			            // only files directly inside the folder, not in its subfolders
			            if((folder + "/" + fileName).equals(path)){
			            	
			            	music s = new music();
			            	s.kind = "dfoldermusic";
				            s.id = cursor.getLong(idIndex);
				            s.title = path.substring(path.lastIndexOf('/') + 1);
				            s.durationText = MediaUtils.formatDuration(this.getActivity(), cursor.getLong(durationIndex) / 1000);
				            
				            retSongs.add(s);
			            }
						
					}while(cursor.moveToNext());
					
					// entry that leads back to the folder list
					music s = new music();
					// The id -100 marks this entry so that ItemClickListener leaves it out of the
					// ids it opens; its kind starts with 'p', which returns to the folder list.
					s.id = -100;
					s.kind = "parent_folder";
		            s.title = ". .";
		            // The entry is inserted at index 0 and only when at least one row matched,
		            // which is why folder rows sit two list positions after the header.
		            retSongs.add(0, s);
				}
			}catch(RuntimeException e){
				
			}finally{
				if(cursor != null)
					cursor.close();
			}
		}
		
		return retSongs;
	}
}
