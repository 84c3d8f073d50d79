/*
 * Produces base64 HMAC-SHA1 signatures in the OAuth 1.0 style. The key is the URL-encoded API
 * secret and URL-encoded token secret joined by "&". Encoding goes through UrlEncoder and the
 * shared Base64Encoder.
 */
package signing.encoding;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import signing.error.SigningFailedException;
import signing.util.Preconditions;
import signing.util.UrlEncoder;

public class HmacSigner implements Signer {

	@Override
	public String sign(String baseString, String apiSecret, String accessTokenSecret) {
		try {
			Preconditions.checkNotBlank(baseString, "Base string cant be null or empty string");
			Preconditions.checkNotBlank(apiSecret, "Api secret cant be null or empty string");
			return hmacBase64(baseString, UrlEncoder.encode(apiSecret) + "&"
			               + UrlEncoder.encode(accessTokenSecret));
		} catch (UnsupportedEncodingException e) {
			throw new SigningFailedException(baseString, e);
		} catch (InvalidKeyException e) {
			throw new SigningFailedException(baseString, e);
		} catch (NoSuchAlgorithmException e) {
			throw new SigningFailedException(baseString, e);
		} catch (RuntimeException e) {
			throw new SigningFailedException(baseString, e);
		}
	}

	private String hmacBase64(String baseString, String key)
	                throws UnsupportedEncodingException, InvalidKeyException,
	                NoSuchAlgorithmException {
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(keySpec);

		// Removes any CRLF line breaks the encoder may insert, so the signature is one unbroken
		// string.
		return encodeBase64(mac.doFinal(baseString.getBytes("UTF-8"))).replace("\r\n", "");
	}

	private String encodeBase64(byte[] bytes) {

		return Base64Encoder.getInstance().encode(bytes);
	}
}
