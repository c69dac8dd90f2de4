/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.helper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.nordadex.compliance.osci.Wire;

public final class Tools {

	static {
		Wire.init();
	}

	private Tools() {
	}

	/** Reads an X.509 certificate, DER or PEM. */
	public static X509Certificate createCertificate(byte[] encoded) throws CertificateException {
		return createCertificate(new ByteArrayInputStream(encoded));
	}

	public static X509Certificate createCertificate(InputStream in) throws CertificateException {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
	}
}
