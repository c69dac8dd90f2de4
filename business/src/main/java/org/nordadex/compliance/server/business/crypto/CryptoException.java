package org.nordadex.compliance.server.business.crypto;

/**
 * Fehler beim Ver- oder Entschlüsseln oder beim Lesen von Schlüsseln und Zertifikaten.
 */
public class CryptoException extends RuntimeException {

	/**
	 * Unchecked, so it passes through the static crypto functions without throws clauses.
	 */
	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(Throwable cause) {
		super(cause);
	}

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
