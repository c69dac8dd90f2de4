package org.nordadex.compliance.server.business.crypto;

/**
 * The provider "BC" must be registered, or certificate parsing fails.
 */
public interface CryptoConstants {

    /**
     * Konstante fuer Elliptic Curve Cryptography.
     */
    String ALGORITHM_ECC = "EC";

    /**
     * Bouncycastle Provider.
     */
    String CRYPTO_PROVIDER = "BC";

}
