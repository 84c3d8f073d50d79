/*
 * Fallback base64 encoder using JAXB's DatatypeConverter.
 */
package signing.encoding;

import javax.xml.bind.DatatypeConverter;

public class JaxbBase64Encoder extends Base64Encoder {

	@Override
	public String encode(byte[] bytes) {
		return DatatypeConverter.printBase64Binary(bytes);
	}
}
