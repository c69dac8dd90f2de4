/*
 * Checked exception that carries a message and the cause of the failure.
 */
package org.nordadex.compliance.client.administration.enrollment.exception;

public class PersistPlatformException extends Exception {

	public PersistPlatformException(String message, Throwable cause) {
		super(message, cause);
	}

}
