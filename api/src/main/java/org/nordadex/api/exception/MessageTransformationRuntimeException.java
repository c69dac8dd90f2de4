package org.nordadex.api.exception;

/**
 * A message could not be built, read or written.
 */
public class MessageTransformationRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MessageTransformationRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
