package org.nordadex.compliance.server.business.crypto.exception;

/**
 * {@link org.nordadex.compliance.server.business.crypto.CryptoException} für die Ausnahmen dieses Pakets.
 */
public class CryptoException extends org.nordadex.compliance.server.business.crypto.CryptoException {

	/**
	 * Same simple name as its superclass in the parent package; only message-and-cause
	 * construction is offered.
	 */
	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
