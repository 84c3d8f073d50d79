/*
 * Percent-encodes a string as UTF-8 with URLEncoder, then adjusts its form-style output to the RFC
 * 3986 unreserved set. The star becomes %2A, a plus from a space becomes %20, and %7E turns back
 * into a tilde. For example, "a b*~" becomes "a+b*%7E", then "a%20b%2A~".
 */
package signing.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import signing.error.SigningException;

public abstract class UrlEncoder {

	/**
	 * The three substitutions do not interact, so the unordered HashMap iteration gives the same
	 * result. A literal plus was already turned into %2B, and no replacement produces another key.
	 */
	private static final Map<String, String> replacements;

	static {
		Map<String, String> map = new HashMap<String, String>();
		map.put("*", "%2A");
		map.put("+", "%20");
		map.put("%7E", "~");
		replacements = Collections.unmodifiableMap(map);
	}

	public static String encode(String value) {
		// Null input throws IllegalArgumentException before encoding.
		Preconditions.checkNotNull(value, "Cannot encode null object");
		String encoded = "";
		try {
			encoded = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			throw new SigningException("Charset not found while encoding string: " + "UTF-8", uee);
		}

		for (Map.Entry<String, String> entry : replacements.entrySet()) {
			encoded = replaceLiteral(encoded, entry.getKey(), entry.getValue());
		}

		return encoded;
	}

	private static String replaceLiteral(String encoded, String key, String value) {
		// Pattern.quote is needed because the star and plus signs are regex metacharacters. The
		// replacement values contain no "$" or "\", so they are inserted as written.
		return encoded.replaceAll(Pattern.quote(key), value);
	}
}
