/*
 * Unchecked base exception for encoding or signing failures that keeps the original cause.
 */
package signing.error;

public class SigningException extends RuntimeException {

	public SigningException(String msg, Exception e) {
		super(msg, e);
	}
}
