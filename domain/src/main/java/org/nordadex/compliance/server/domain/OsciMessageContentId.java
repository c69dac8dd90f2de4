/*
 * Holds a Long identifier for OSCI message content through the Immutable superclass.
 */
package org.nordadex.compliance.server.domain;

public class OsciMessageContentId extends Immutable<Long> {

	public OsciMessageContentId(Long value) {
		super(value);
	}

}
