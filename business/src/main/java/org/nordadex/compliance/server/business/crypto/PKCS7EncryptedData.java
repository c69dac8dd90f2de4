package org.nordadex.compliance.server.business.crypto;

/**
 * data public class for wrapping PKCS7 binary container.
 *
 */
public class PKCS7EncryptedData extends EnvelopedData {

    /**
     * Konstruktor mit Byte Array.
     *
     * @param pkcs7container
     *            Container Byte Array
     */
    public PKCS7EncryptedData(byte[] pkcs7container) {
        // Passes the array itself on to EnvelopedData; this subclass adds no state.
        super(pkcs7container);
    }

}
