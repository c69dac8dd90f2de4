/*
 * Holds a Long OSCI server identifier by passing it to the Immutable superclass.
 */
package org.nordadex.compliance.server.domain;

public class OsciServerId extends Immutable<Long> {

	public OsciServerId(Long value) {
		super(value);
	}

}
