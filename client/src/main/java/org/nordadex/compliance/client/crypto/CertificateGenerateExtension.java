package org.nordadex.compliance.client.crypto;

/**
 * Liste der Zertifikatserweiterungen, die bei der Erzeugung
 * von Zertifikaten unterstützt werden.
 *
 */
public enum CertificateGenerateExtension {

	CA_EXTENSION,
	USAGE_CRYPT,
	USAGE_SIGN,
	/**
	 * Extended key usage for timestamping, kept apart from the plain key usages.
	 */
	EXTENDED_KEYUSAGE_TIMESTAMP;
}
