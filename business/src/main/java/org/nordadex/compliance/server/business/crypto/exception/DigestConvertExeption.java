/*
 * Crypto exception for a failed digest conversion that keeps the underlying cause.
 */
package org.nordadex.compliance.server.business.crypto.exception;

public class DigestConvertExeption extends CryptoException {

    public DigestConvertExeption(String message, Throwable cause) {
        super(message, cause);
    }

}
