// Stand-in for the support library's FragmentManager and FragmentTransaction, under the shrunk
// names this code uses, over the platform's fragment manager.
package android.support.v4.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

public final class l {
	private final FragmentManager manager;

	public l(FragmentManager manager) {
		this.manager = manager;
	}

	/** Begins a transaction. */
	public final Transaction a() {
		return new Transaction(manager.beginTransaction());
	}

	public static final class Transaction {
		private final FragmentTransaction transaction;

		Transaction(FragmentTransaction transaction) {
			this.transaction = transaction;
		}

		/** Adds the fragment into the view with the given id. */
		public final Transaction a(int containerId, Fragment fragment) {
			transaction.add(containerId, fragment);
			return this;
		}

		/** Commits; it runs on the main looper. */
		public final int a() {
			return transaction.commit();
		}
	}
}
