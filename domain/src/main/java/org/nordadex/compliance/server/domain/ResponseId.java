/*
 * Holds a Long response identifier by passing it to the Immutable superclass.
 */
package org.nordadex.compliance.server.domain;

public class ResponseId extends Immutable<Long> {

	public ResponseId(Long value) {
		super(value);
	}

}
