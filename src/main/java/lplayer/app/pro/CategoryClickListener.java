/*
 * Handles taps on the five category links at the top of the current list. The tapped link becomes
 * the only selected one, and its view id is mapped to a category code from 1 to 5; unknown ids map
 * to 1. The fragment then reloads that category, the adapter is refreshed and the code is saved in
 * AppPrefs. Any exception is printed and swallowed, so a failure partway through can leave a link
 * selected without its list loaded.
 */
package lplayer.app.pro;

import android.view.View;

final class CategoryClickListener implements View.OnClickListener{

	final CurrentListFragment owner;
	
	private final View nowPlayingLink;
	private final View allCategoryLink;
	private final View folderCategoryLink;
	private final View favoritesCategoryLink;
	private final View playlistCategoryLink;
	
	CategoryClickListener(CurrentListFragment owner, View nowPlayingLink, View allCategoryLink, View folderCategoryLink,
			View favoritesCategoryLink, View playlistCategoryLink){
		
		this.owner = owner;
		this.nowPlayingLink = nowPlayingLink;
		this.allCategoryLink = allCategoryLink;
		this.folderCategoryLink = folderCategoryLink;
		this.favoritesCategoryLink = favoritesCategoryLink;
		this.playlistCategoryLink = playlistCategoryLink;
	}
	
	@Override
	public final void onClick(View view) {
    	 
		try{
    		
    		// All five links are cleared first so that only the tapped view ends up selected;
    		// onPause() later reads these selected flags to work out which category to save.
    		nowPlayingLink.setSelected(false);
			allCategoryLink.setSelected(false);
			folderCategoryLink.setSelected(false);
			favoritesCategoryLink.setSelected(false);
			playlistCategoryLink.setSelected(false);
			
			view.setSelected(true);
			int category = 1;
			
		    // Example: tapping the favorites link gives 4, which loadCategory sends to
		    // loadLikedSongs.
		    switch(view.getId()){
					
				case R.id.iv_cat_nowplaying:
					category = 1;
					break;
					
				case R.id.iv_cat_all:
					category = 2;
					break;
					
				case R.id.iv_cat_folder:
					category = 3;
					break;
					
				case R.id.iv_cat_favorites:
					category = 4;
					break;
					
				case R.id.iv_cat_playlists:
					category = 5;
					break;
					
				default:
					category = 1;
					break;
			}
			
			owner.loadCategory(category);
		
			SongAdapter adapter = (SongAdapter)owner.getListAdapter();
			adapter.notifyDataSetChanged();
			
			// The saved code is what highlightCategory and onActivityCreated read back on the next
			// start.
			AppPrefs.setViewCategory(owner.getActivity(), category);
			
		}catch(Exception e){
			e.printStackTrace();
		}
    }
}
