package org.nordadex.api.exception;

/**
 * A response could not be processed; carries the response as it was received.
 */
public class MessageTransformationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String response;

	public MessageTransformationException(String message, Throwable cause, String response) {
		super(message, cause);
		this.response = response;
	}

	public String getResponse() {
		return response;
	}
}
