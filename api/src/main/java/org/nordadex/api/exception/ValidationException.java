package org.nordadex.api.exception;

/**
 * A message, value or URL does not meet the interface's rules; the message tells why.
 */
public class ValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}

	public ValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}
