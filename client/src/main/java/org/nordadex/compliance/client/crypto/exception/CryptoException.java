package org.nordadex.compliance.client.crypto.exception;

/**
 * Failure while reading certificates or keys, or while encrypting.
 */
public class CryptoException extends RuntimeException {

	/**
	 * The cause's toString becomes this exception's message.
	 */
	public CryptoException(Throwable cause) {
		super(cause);
	}

	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
