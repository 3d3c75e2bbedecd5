/*
 * Draws the rows of the current list from music items. Each row view carries its item as a tag for
 * ItemClickListener, and its remove button carries the row position for the shared
 * RemoveClickListener. Folder rows show a leading "/" and hide the duration; all other kinds show
 * the title and duration. The row highlight compares each item with currentId, which showHeader
 * sets, and with its place in the service's queue.
 */
package lplayer.app.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class SongAdapter extends ArrayAdapter{
		
		/**
		 * -1 means no row is marked current until showHeader calls setCurrentId.
		 */
		private long currentId = -1;
		
		final CurrentListFragment owner;
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent){
			
			if(convertView == null)
				convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_cursong, null);
			
			TextView listTitle = (TextView)convertView.findViewById(R.id.tv_cur_list_title);
			TextView listDuration = (TextView)convertView.findViewById(R.id.tv_cur_list_duration);
			
			music item = (music)this.getItem(position);
			
			convertView.setTag(item);
			View remove = convertView.findViewById(R.id.iv_remove);
			// Positions are boxed as Integer, the type RemoveClickListener casts the tag back to.
			remove.setTag(position);
			remove.setOnClickListener(removeListener);
			
			switch(item.kind.charAt(0)){
				
				case 'a':
				case 'm':
				case 'l':
				case 'd':
				case 'p':
				default:
					
					listTitle.setText(item.title);
					listDuration.setVisibility(View.VISIBLE);
					
					break;
				
				case 'f':	
					
					listTitle.setText("/" + item.title);
					listDuration.setVisibility(View.INVISIBLE);
					
					break;
			}
			
			// Folder and playlist items carry no duration text, and TextView shows null text as
			// empty.
			listDuration.setText(item.durationText);
			 
			 try{
				 // A row is highlighted only when its position equals its song's place in the queue and
				 // its id is the current one. Any failure, including an unbound service, falls back to
				 // the normal colours.
				 if(position == MediaUtils.service.indexOf(item.id) && this.currentId == item.id){
					
					 convertView.setBackgroundResource(R.drawable.now_row_r);
					 listDuration.setTextColor(0xfff2f2f2);
				 }else{
					
					 convertView.setBackgroundResource(R.drawable.x_cur_track_bg);
					 listDuration.setTextColor(0xff626262);
				 }
			}catch(Exception e){
					
				convertView.setBackgroundResource(R.drawable.x_cur_track_bg);
				listDuration.setTextColor(0xff626262);
			}
			 
			return convertView;
		}
		
		public final void setCurrentId(long id) {
			this.currentId = id;
		}

		public SongAdapter(CurrentListFragment owner, Context context)
		{
			// The resource id 0 is never inflated because getView inflates item_cursong itself.
			super(context, 0);
			this.owner = owner;
		}

		/**
		 * One listener is shared by all rows, since each remove button carries its own position.
		 * The field initializer runs during construction, right after super.
		 */
		View.OnClickListener removeListener = new RemoveClickListener(this);
	}
