/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.encryption;

import de.osci.osci12.OSCIException;

/** Encrypting or decrypting failed. */
public class OSCICipherException extends OSCIException {

	private static final long serialVersionUID = 1L;

	public OSCICipherException(String message, Throwable cause) {
		super(message, cause);
	}
}
