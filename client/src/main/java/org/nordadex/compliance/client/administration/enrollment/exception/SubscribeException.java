/*
 * Checked exception that carries a message and the underlying cause.
 */
package org.nordadex.compliance.client.administration.enrollment.exception;

public class SubscribeException extends Exception {

	public SubscribeException(String message, Throwable cause) {
		super(message, cause);
	}

}
