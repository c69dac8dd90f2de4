/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.roles;

import java.security.cert.X509Certificate;

/** A party of an OSCI message, known by its signature and cipher certificates (either may be null). */
public abstract class Role {

	private final X509Certificate signatureCertificate;
	private final X509Certificate cipherCertificate;

	Role(X509Certificate signatureCertificate, X509Certificate cipherCertificate) {
		this.signatureCertificate = signatureCertificate;
		this.cipherCertificate = cipherCertificate;
	}

	public X509Certificate getSignatureCertificate() {
		return signatureCertificate;
	}

	public X509Certificate getCipherCertificate() {
		return cipherCertificate;
	}
}
