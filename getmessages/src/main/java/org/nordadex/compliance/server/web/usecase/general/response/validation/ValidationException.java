package org.nordadex.compliance.server.web.usecase.general.response.validation;

/**
 * A response is not a valid NordaDex answer; the message gives the reason (parser or schema errors).
 */
public class ValidationException extends Exception {

	/**
	 * The cause keeps the underlying error; only the message reaches the page feedback.
	 */
	public ValidationException(String message) {
		super(message);
	}

	public ValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}
