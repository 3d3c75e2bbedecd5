// Stand-in for the support library's FragmentActivity: the platform Activity, whose own fragment
// manager hosts the fragments of android.support.v4.app.Fragment.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
