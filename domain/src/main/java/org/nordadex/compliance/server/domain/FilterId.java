/*
 * Holds a Long filter identifier by passing it to the Immutable superclass.
 */
package org.nordadex.compliance.server.domain;

public class FilterId extends Immutable<Long> {

	public FilterId(Long value) {
		super(value);
	}

}
