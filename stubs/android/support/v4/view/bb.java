// Stand-in for the support library's ViewPager.OnPageChangeListener, under the shrunk names this
// code uses.
package android.support.v4.view;

public interface bb {
	/** A page was selected. */
	void a(int position);

	/** Scrolled: the page at the left edge, the fraction and pixels shown of the next one. */
	void a(int position, float offset, int offsetPixels);

	/** Scroll state: 0 idle, 1 dragging, 2 settling. */
	void b(int state);
}
