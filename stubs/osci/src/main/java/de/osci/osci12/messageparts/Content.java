/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.messageparts;

import java.io.IOException;

/** One content of a container: a string, carried unchanged. */
public class Content {

	private final String data;

	/** Declares IOException because callers catch it around this constructor. */
	public Content(String data) throws IOException {
		this.data = data;
	}

	public String getContentData() throws IOException {
		return data;
	}
}
