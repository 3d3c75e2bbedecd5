// Stand-in for the support library's loader callbacks, under the shrunk names this code uses.
package android.support.v4.app;

public interface z {
	/** Loads; may return no loader. */
	android.support.v4.a.a a();

	/** The loader was reset. */
	void a_();

	/** Loading finished. */
	void b_();
}
