/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.roles;

import de.osci.osci12.OSCIException;

/** A role lacks what a message needs of it (e.g. a cipher certificate). */
public class OSCIRoleException extends OSCIException {

	private static final long serialVersionUID = 1L;

	public OSCIRoleException(String message) {
		super(message);
	}
}
