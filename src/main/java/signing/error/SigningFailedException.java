/*
 * Signing failure whose message embeds the input, for example "Error while signing string: abc".
 */
package signing.error;

public class SigningFailedException extends SigningException {

	public SigningFailedException(String toSign, Exception e) {
		super(String.format("Error while signing string: %s", toSign), e);
	}
}
