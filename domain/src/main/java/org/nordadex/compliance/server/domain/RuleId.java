/*
 * Holds a Long rule identifier by passing it to the Immutable superclass.
 */
package org.nordadex.compliance.server.domain;

public class RuleId extends Immutable<Long> {

	public RuleId(Long value) {
		super(value);
	}

}
