/*
 * Argument checks that throw IllegalArgumentException with the given message, or with a default
 * message when that message is blank.
 */
package signing.util;

public abstract class Preconditions {

	public static void checkNotNull(Object object, String message) {
		check(object != null, message);
	}

	public static void checkNotBlank(String text, String message) {
		check(hasText(text), message);
	}

	/**
	 * True only if some character is not whitespace, so "   " gives false and " a" gives true.
	 */
	public static boolean hasText(String str) {
		if ((str == null) || str.isEmpty()) {
			return false;
		}

		int strLen = str.length();
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return true;
			}
		}

		return false;
	}

	private static void check(final boolean expression, String message) {
		if (!expression) {
			// A null or blank message falls back to the default text.
			message = hasText(message) ? message : "Received an invalid parameter";
			throw new IllegalArgumentException(message);
		}
	}
}
