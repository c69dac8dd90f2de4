/*
 * Holds a Long testing context identifier through Immutable, and also declares Serializable.
 */
package org.nordadex.compliance.server.domain;

import java.io.Serializable;

public class TestingContextId extends Immutable<Long> implements Serializable {

	public TestingContextId(Long value) {
		super(value);
	}

}
