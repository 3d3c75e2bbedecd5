/*
 * Tears down a view tree by walking it depth first. It detaches background and image drawables,
 * empties child lists and destroys web views.
 */
package lplayer.app.pro;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * <p> Helper class to manage Android Views properly in order to recycle them when they are no longer
 * needed.
 */
public final class ViewRecycler {

	public static void recycle(View v) {
		if (v == null) return;
		// Clearing the drawable callback stops the background from pointing back to this view.
		if (v.getBackground() != null) v.getBackground().setCallback(null);
		
		v.setBackgroundDrawable(null);
		String classname = "";
		try { classname = v.getClass().getName(); } catch (Exception x) { }
		
		// Children are handled before the group is emptied; otherwise removeAllViews would drop
		// them unvisited.
		if ( v instanceof ViewGroup ) {
			ViewGroup vg = (ViewGroup)v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				recycle( vg.getChildAt(i) );
			}
			// Adapter-backed views are skipped because AdapterView.removeAllViews throws
			// UnsupportedOperationException; their children come from the adapter.
			if(	(	v instanceof AbsListView || 
					v instanceof AdapterView || 
					v instanceof AbsSpinner	 || 
					v instanceof ListView 	 || 
					v instanceof GridView 	 || 
					v instanceof Gallery 	 ) == false ) 
			{
				vg.removeAllViews();
			}
			return;
		} else {
			// Class names are compared exactly, so a subclass of WebView, ImageButton or ImageView
			// gets only the background step.
			if ( classname.trim().equals( WebView.class.getName().trim() ) ) {
				WebView wv = (WebView)v;
				if (wv != null) {
					try {
						wv.clearAnimation();
					} catch (Exception e) { }
					try {
						// Each WebView step has its own catch, so one failing call does not stop
						// the later ones, ending with destroy().
						wv.clearCache(true);
					} catch (Exception e) { }
					try {
						wv.clearHistory();
					} catch (Exception e) { }
					try {
						wv.clearView();
					} catch (Exception e) { }
					try {
						wv.destroy();
					} catch (Exception e) { }
				}
			}
			else if ( classname.trim().equals( ImageButton.class.getName().trim() ) ) {
				// ImageButton needs its own branch because the exact-name test for ImageView does
				// not match it.
				ImageButton iv = (ImageButton)v;
				if (iv != null) {
					if (iv.getDrawable() != null) iv.getDrawable().setCallback(null);
					iv.setImageDrawable(null);
				}
			}				
			else if ( classname.trim().equals( ImageView.class.getName().trim() ) ) {
				ImageView iv = (ImageView)v;
				if (iv != null) {
					if (iv.getDrawable() != null) iv.getDrawable().setCallback(null);
					iv.setImageDrawable(null);
				}
			}
		}
	}
	
}
