/*
 * Lazily picks one process-wide base64 encoder: the Apache Commons Codec one when its class loads,
 * and the JAXB DatatypeConverter one otherwise.
 */
package signing.encoding;

public abstract class Base64Encoder {

	private static Base64Encoder instance;

	private static Base64Encoder createInstance() {
		return ApacheBase64Encoder.createInstance() ? new ApacheBase64Encoder()
				: new JaxbBase64Encoder();
	}

	public static Base64Encoder getInstance() {
		// Creation happens under the class lock, so concurrent first calls build only one
		// instance.
		synchronized (Base64Encoder.class) {
			if (instance == null) {
				instance = createInstance();
			}
		}
		return instance;
	}

	public abstract String encode(byte[] bytes);
}
