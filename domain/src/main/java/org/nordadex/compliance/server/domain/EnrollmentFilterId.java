/*
 * Holds a Long enrollment filter identifier through the Immutable superclass constructor.
 */
package org.nordadex.compliance.server.domain;

public class EnrollmentFilterId extends Immutable<Long> {

	public EnrollmentFilterId(Long value) {
		super(value);
	}

}
