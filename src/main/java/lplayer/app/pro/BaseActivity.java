/*
 * Wraps every activity layout in a SideMenus container built in onCreate, with a left and a right
 * menu frame behind the content. The setContentView overrides replace only the content view.
 * Subclasses must call super.onCreate before setting a layout, because menus is null until then.
 */
package lplayer.app.pro;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import lplayer.host.SideMenus;

/**
 * The player slides over two menus: the left frame (menu_frame) and the right one
 * (menu_frame_two). The layout set with setContentView goes into the sliding content, so the
 * menu frames stay when the layout changes.
 */
public class BaseActivity extends FragmentActivity {
	private SideMenus menus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout left = new FrameLayout(this);
		left.setId(R.id.menu_frame);
		FrameLayout right = new FrameLayout(this);
		right.setId(R.id.menu_frame_two);
		menus = new SideMenus(this);
		menus.setBehind(left, right);
		// Landscape uses its own offset dimension; the orientation is read once, at creation.
		menus.setBehindOffsetRes(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? R.dimen.slidingmenu_offset_land : R.dimen.slidingmenu_offset);
		// super is needed here, because this class's own setContentView would put the menus inside
		// their own content.
		super.setContentView(menus);
	}

	@Override
	public void setContentView(int layoutResID) {
		menus.getContent().removeAllViews();
		getLayoutInflater().inflate(layoutResID, menus.getContent(), true);
	}

	@Override
	public void setContentView(View view) {
		menus.getContent().removeAllViews();
		menus.getContent().addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		menus.getContent().removeAllViews();
		menus.getContent().addView(view, params);
	}

	/** The menus. */
	public SideMenus getMenus() {
		return menus;
	}

	/** Opens the menu, or closes the one open. */
	public void toggle() {
		menus.toggle();
	}
}
