/*
 * Provider and algorithm names used for JCA lookups.
 */
package org.nordadex.compliance.client.crypto;

public interface CryptoConstants {
	public static final String CRYPTO_PROVIDER = "BC";
	public static final String ALGORITHM_ECC = "EC";
}
