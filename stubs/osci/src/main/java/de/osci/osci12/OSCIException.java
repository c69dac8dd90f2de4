/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12;

/** An OSCI message could not be built, sent or was refused by the intermediary. */
public class OSCIException extends Exception {

	private static final long serialVersionUID = 1L;

	public OSCIException(String message) {
		super(message);
	}

	public OSCIException(String message, Throwable cause) {
		super(message, cause);
	}
}
