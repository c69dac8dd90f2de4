/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.samples.impl.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.nordadex.compliance.osci.Wire;

import de.osci.osci12.encryption.OSCICipherException;

/** Opens CMS enveloped data made for the certificate of a PKCS#12 store. */
public class PKCS12Decrypter extends PKCS12Key {

	public PKCS12Decrypter(InputStream p12, String pin) throws KeyStoreException, CertificateException,
			NoSuchAlgorithmException, IOException, UnrecoverableKeyException {
		super(p12, pin);
	}

	/** The plain bytes, or null if the data was encrypted for someone else. */
	public byte[] decrypt(byte[] cms) throws OSCICipherException {
		try {
			return Wire.decrypt(cms, key, getCertificate());
		} catch (GeneralSecurityException e) {
			throw new OSCICipherException("Cannot decrypt: " + e.getMessage(), e);
		}
	}
}
