// Stand-in for the support library's Fragment, under the shrunk names this code uses, built on the
// platform's android.app.Fragment: the platform lifecycle calls the shrunk callbacks.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class Fragment extends android.app.Fragment {
	private final Loaders loaders = new Loaders();

	/** Makes the fragment's view; none by default. */
	public View a(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	/** Attached to an activity. */
	public void a(Activity activity) {
	}

	/** The activity was created (the view exists). */
	public void a(Bundle savedInstanceState) {
	}

	/** Paused. */
	public void n() {
	}

	/** The view was destroyed. */
	public void p() {
	}

	/** Detached. */
	public void r() {
	}

	public final FragmentActivity c() {
		return (FragmentActivity) getActivity();
	}

	public final View m() {
		return getView();
	}

	/** The manager of the fragments inside this one. */
	public final l e() {
		return new l(getChildFragmentManager());
	}

	public final Loaders h() {
		return loaders;
	}

	public final String a(int resId, Object[] args) {
		return getString(resId, args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		a(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		a(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		n();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		p();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		loaders.reset();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		r();
	}

	/** Loader manager: the callbacks load on the calling (main) thread, then hear they are done. */
	public static final class Loaders {
		private final ArrayList<z> started = new ArrayList<z>();

		public final void a(z callbacks) {
			started.add(callbacks);
			callbacks.a();
			callbacks.b_();
		}

		final void reset() {
			for (z callbacks : started) {
				callbacks.a_();
			}
			started.clear();
		}
	}
}
