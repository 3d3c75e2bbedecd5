// Stand-in for the support library's FragmentPagerAdapter, under the shrunk names this code uses:
// pages are fragments added through the given fragment manager.
package android.support.v4.app;

public abstract class q {
	private final l manager;

	public q(l manager) {
		this.manager = manager;
	}

	/** The fragment of a page. */
	public abstract Fragment a(int position);

	/** Page count. */
	public abstract int b();

	/** Page title. */
	public CharSequence b(int position) {
		return null;
	}

	/** Puts the page's fragment into the view with the given id (called by the pager). */
	public final void instantiateItem(int containerId, int position) {
		manager.a().a(containerId, a(position)).a();
	}
}
