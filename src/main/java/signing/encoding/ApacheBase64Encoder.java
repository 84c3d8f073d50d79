/*
 * Base64 encoding through Apache Commons Codec, chosen by Base64Encoder when that codec class can
 * be loaded.
 */
package signing.encoding;

import java.io.UnsupportedEncodingException;

import signing.error.SigningFailedException;

public class ApacheBase64Encoder extends Base64Encoder {

	@Override
	public String encode(byte[] bytes) {
		try {
			return new String(org.apache.commons.codec.binary.Base64.encodeBase64(bytes), "UTF-8");
		} catch (UnsupportedEncodingException u) {
			// The text is passed where the input string goes, so the message reads "Error while
			// signing string: Can't perform base64 encoding".
			throw new SigningFailedException("Can't perform base64 encoding", u);
		}
	}

	// Tells whether the encoder class can be loaded at runtime.
	public static boolean createInstance() {
		try {
			Class.forName("org.apache.commons.codec.binary.Base64");
		} catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}
}
