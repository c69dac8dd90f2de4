/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.roles;

import de.osci.osci12.samples.impl.crypto.PKCS12Decrypter;
import de.osci.osci12.samples.impl.crypto.PKCS12Signer;

/** The sender of a message, with its own keys: it signs requests and opens what is encrypted for it. */
public class Originator extends Role {

	private final PKCS12Signer signer;
	private final PKCS12Decrypter decrypter;

	public Originator(PKCS12Signer signer, PKCS12Decrypter decrypter) {
		super(signer.getCertificate(), decrypter.getCertificate());
		this.signer = signer;
		this.decrypter = decrypter;
	}

	public PKCS12Signer getSigner() {
		return signer;
	}

	public PKCS12Decrypter getDecrypter() {
		return decrypter;
	}
}
