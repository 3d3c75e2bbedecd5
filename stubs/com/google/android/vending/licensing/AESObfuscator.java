// Stand-in for the licence library's obfuscator of stored licence answers. No answer is ever
// stored here, so it keeps nothing.
package com.google.android.vending.licensing;

public class AESObfuscator {
	/**
	 * Ignored here; the library derives its cipher key from these.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
