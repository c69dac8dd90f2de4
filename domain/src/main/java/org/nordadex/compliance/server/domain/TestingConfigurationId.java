/*
 * Holds a Long testing configuration identifier through the Immutable superclass constructor.
 */
package org.nordadex.compliance.server.domain;

public class TestingConfigurationId extends Immutable<Long> {

	public TestingConfigurationId(Long value) {
		super(value);
	}

}
