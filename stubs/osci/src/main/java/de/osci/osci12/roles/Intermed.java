/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.roles;

import java.net.URI;
import java.security.cert.X509Certificate;

/** The intermediary and the address it takes messages at. */
public class Intermed extends Role {

	private final URI uri;

	public Intermed(X509Certificate signatureCertificate, X509Certificate cipherCertificate, URI uri) {
		super(signatureCertificate, cipherCertificate);
		this.uri = uri;
	}

	public URI getUri() {
		return uri;
	}
}
