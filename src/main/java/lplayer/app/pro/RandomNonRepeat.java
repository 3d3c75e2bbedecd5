/*
 * Picks random indices in [0, n), never repeating the previous one when n > 1.
 */
package lplayer.app.pro;

import java.util.Random;

final class RandomNonRepeat {
	/**
	 * Starts at 0, so the first draw also skips 0.
	 */
	private int lastValue;

	private Random random;

	RandomNonRepeat() {
		this.random = new Random();
	}

	public final int nextNonRepeating(final int n) {
		int j;
		do {
			j = this.random.nextInt(n);
		} while (j == this.lastValue && n > 1);
		this.lastValue = j;
		return j;
	}
}
