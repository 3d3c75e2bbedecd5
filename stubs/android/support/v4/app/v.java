// Stand-in for the support library's ListFragment, under the shrunk names this code uses: the list
// is the view @android:id/list in the fragment's own layout.
package android.support.v4.app;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class v extends Fragment {
	private ListAdapter adapter;

	/** The list view. */
	public final ListView C() {
		View view = m();
		return view == null ? null : (ListView) view.findViewById(android.R.id.list);
	}

	/** The adapter given to a(ListAdapter), not the one wrapped with headers. */
	public final ListAdapter D() {
		return adapter;
	}

	public final void a(ListAdapter listAdapter) {
		adapter = listAdapter;
		ListView list = C();
		if (list != null) {
			list.setAdapter(listAdapter);
		}
	}
}
