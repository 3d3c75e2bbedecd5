// Stand-in for the licence library's checker callback (its members under the shrunk names of
// com.google.android.a.a.m, which the app implements).
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	/** Allowed. */
	void a();

	/** Not allowed, with the policy's reason. */
	void a(int reason);

	/** The check itself failed. */
	void b(int errorCode);
}
