package signing.encoding;

/**
 * Signs an OAuth 1.0a base string with the consumer secret and token secret (see HmacSigner).
 */
public interface Signer {
    String sign(String baseString, String apiSecret, String accessTokenSecret);
}
