/*
 * Names the algorithm that Cryptography.toPrivateKey tries first when parsing keys.
 */
package org.nordadex.compliance.server.business.crypto;

public interface CommonKonstanten {

    /**
     * Konstante fuer RSA.
     */
    String ASYMKEY_ALG = "RSA";
}
