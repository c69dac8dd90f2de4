/*
 * Checked exception, created either with a message alone or with a message and the underlying
 * cause.
 */
package org.nordadex.compliance.client.administration.enrollment.exception;

public class RetrieveWsdlException extends Exception {

	public RetrieveWsdlException(String message) {
		super(message);
	}

	public RetrieveWsdlException(String message, Throwable cause) {
		super(message, cause);
	}

}
