/*
 * Unchecked exception for an invalid OSCI message type, carrying only a caller-supplied message.
 */
package org.nordadex.compliance.client.usecase.base.osci.exception;

public class OsciInvalidMessageTypeException extends RuntimeException {

	public OsciInvalidMessageTypeException(String message) {
		super(message);
	}
}
