package org.nordadex.compliance.client.crypto;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * Diese Klasse vereint Zertifikat und dazugehörigen privaten Schlüssel
 * in einem Container-Objekt.
 *
 */
public class CertAndPrivKey {
	X509Certificate cert=null;
	PrivateKey privKey = null;
	/**
	 * Stores both references as given, without checking that the key belongs to the certificate.
	 */
	public CertAndPrivKey(X509Certificate aCert,PrivateKey aPrivKey) {
		cert = aCert;
		privKey = aPrivKey;
	}
	public X509Certificate getCertificate() {
		return cert;
	}
	public PrivateKey getPrivateKey() {
		return privKey;
	}
}
