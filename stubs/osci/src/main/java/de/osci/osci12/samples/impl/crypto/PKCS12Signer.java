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
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.nordadex.compliance.osci.Wire;

/** Signs with the key of a PKCS#12 store (SHA256withRSA or SHA256withECDSA). */
public class PKCS12Signer extends PKCS12Key {

	public PKCS12Signer(InputStream p12, String pin) throws KeyStoreException, CertificateException,
			NoSuchAlgorithmException, IOException, UnrecoverableKeyException {
		super(p12, pin);
	}

	public byte[] sign(byte[] data) throws GeneralSecurityException {
		Signature signature = Signature.getInstance(Wire.signatureAlgorithm(key.getAlgorithm()));
		signature.initSign(key);
		signature.update(data);
		return signature.sign();
	}
}
