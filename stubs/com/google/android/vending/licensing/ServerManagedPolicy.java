// Stand-in for the licence library's server-managed policy. No licence server can be reached, so
// the policy never allows: its answer is always "retry" (291).
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	public static final int RETRY = 291;

	/**
	 * Both are ignored here; the library restores its saved answers through them.
	 */
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}

	/** The reason access is refused. */
	public int refusal() {
		return RETRY;
	}
}
