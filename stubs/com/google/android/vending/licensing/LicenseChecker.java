// Stand-in for the licence library's checker. It always refuses: every check tells the callback
// "not allowed" with the policy's reason; nothing is ever allowed.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	private final ServerManagedPolicy policy;

	/**
	 * The key goes unchecked here, while the library throws on one it cannot decode.
	 */
	public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey) {
		this.policy = policy;
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.a(policy.refusal());
	}

	public void onDestroy() {
	}
}
