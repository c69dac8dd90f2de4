/*
 * Part of the OSCI replacement in stubs/osci, written from the project's callers: the private key and
 * certificate of the first key entry of a PKCS#12 store, shared by PKCS12Signer and PKCS12Decrypter.
 */
package de.osci.osci12.samples.impl.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;

abstract class PKCS12Key {

	final PrivateKey key;
	private final X509Certificate certificate;

	/** A null stream (e.g. a missing resource) gives an empty store, hence a KeyStoreException. */
	PKCS12Key(InputStream p12, String pin) throws KeyStoreException, CertificateException, NoSuchAlgorithmException,
			IOException, UnrecoverableKeyException {
		char[] password = pin == null ? null : pin.toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(p12, password);
		String alias = Collections.list(store.aliases()).stream().filter(a -> isKey(store, a)).findFirst()
				.orElseThrow(() -> new KeyStoreException("No private key found in the PKCS#12 store."));
		key = (PrivateKey) store.getKey(alias, password);
		certificate = (X509Certificate) store.getCertificate(alias);
	}

	private static boolean isKey(KeyStore store, String alias) {
		try {
			return store.isKeyEntry(alias);
		} catch (KeyStoreException e) {
			return false;
		}
	}

	public X509Certificate getCertificate() {
		return certificate;
	}
}
