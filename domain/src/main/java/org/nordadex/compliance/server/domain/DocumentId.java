/*
 * Holds a Long document identifier by passing it to the Immutable superclass.
 */
package org.nordadex.compliance.server.domain;

public class DocumentId extends Immutable<Long> {

	public DocumentId(Long value) {
		super(value);
	}

}
