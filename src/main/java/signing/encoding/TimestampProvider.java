/*
 * Supplies the current Unix time in whole seconds as a decimal string, read through a small Clock
 * wrapper.
 */
package signing.encoding;

import java.util.Random;

public class TimestampProvider implements TimestampSource {

	private Clock clock = new Clock();

	private Long currentSeconds() {
		// Integer division truncates, so 1500 ms gives 1.
		return clock.nowMillis() / 1000;
	}

	public String getTimestamp() {
		return String.valueOf(currentSeconds());
	}

	static class Clock {

		Clock() {
			new Random();
		}

		Long nowMillis() {
			return System.currentTimeMillis();
		}
	}
}
