/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.messageparts;

/** A plain (not cryptographic) time stamp of the intermediary, ISO 8601. */
public class Timestamp {

	private final String timeStamp;

	public Timestamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getTimeStamp() {
		return timeStamp;
	}
}
