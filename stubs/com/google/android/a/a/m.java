// Stand-in for the licence library's checker callback under its shrunk name.
package com.google.android.a.a;

import com.google.android.vending.licensing.LicenseCheckerCallback;

public interface m extends LicenseCheckerCallback {
}
