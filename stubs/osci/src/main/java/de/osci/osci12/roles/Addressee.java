/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.roles;

import java.security.cert.X509Certificate;

/** The receiver of a delivery; its mailbox at the intermediary is its cipher certificate. */
public class Addressee extends Role {

	public Addressee(X509Certificate signatureCertificate, X509Certificate cipherCertificate) {
		super(signatureCertificate, cipherCertificate);
	}
}
