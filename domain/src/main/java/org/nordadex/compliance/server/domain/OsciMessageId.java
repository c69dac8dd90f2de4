/*
 * Holds a Long OSCI message identifier by passing it to the Immutable superclass.
 */
package org.nordadex.compliance.server.domain;

public class OsciMessageId extends Immutable<Long> {

	public OsciMessageId(Long value) {
		super(value);
	}

}
