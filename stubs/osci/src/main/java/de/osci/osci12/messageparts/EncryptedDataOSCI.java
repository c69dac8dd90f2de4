/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.messageparts;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.nordadex.compliance.osci.Wire;

import de.osci.osci12.encryption.OSCICipherException;
import de.osci.osci12.roles.OSCIRoleException;
import de.osci.osci12.roles.Role;

/** A content container encrypted (CMS, AES-256) for the cipher certificate of a reader. */
public class EncryptedDataOSCI {

	private final byte[] plain;
	private byte[] cipherData;

	public EncryptedDataOSCI(ContentContainer container) throws NoSuchAlgorithmException, IOException {
		List<String> contents = new ArrayList<>();
		for (Content content : container.getContents()) {
			contents.add(content.getContentData());
		}
		plain = Wire.container(contents).getBytes(StandardCharsets.UTF_8);
	}

	public void encrypt(Role reader) throws OSCICipherException, OSCIRoleException, IOException,
			NoSuchAlgorithmException {
		if (reader == null || reader.getCipherCertificate() == null) {
			throw new OSCIRoleException("The reader has no cipher certificate.");
		}
		try {
			cipherData = Wire.encrypt(plain, reader.getCipherCertificate());
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new OSCICipherException("Cannot encrypt: " + e.getMessage(), e);
		}
	}

	/** The CMS enveloped data; null until encrypted. */
	public byte[] getCipherData() {
		return cipherData;
	}
}
