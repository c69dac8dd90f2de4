/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.messageparts;

import java.util.ArrayList;
import java.util.List;

public class ContentContainer {

	private final List<Content> contents = new ArrayList<>();

	public void addContent(Content content) {
		contents.add(content);
	}

	public Content[] getContents() {
		return contents.toArray(new Content[0]);
	}
}
