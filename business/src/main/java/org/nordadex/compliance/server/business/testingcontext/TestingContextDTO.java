/*
 * Serializable bean holding a testing context's id, name, last update time and active flag; with
 * only the implicit constructor every field starts null, including active, a Boolean rather than a
 * boolean.
 */
package org.nordadex.compliance.server.business.testingcontext;

import java.io.Serializable;
import java.util.Date;

import org.nordadex.compliance.server.domain.TestingContextId;

public class TestingContextDTO implements Serializable {

	private TestingContextId id;
	private String name;
	private Date lastUpdated;
	private Boolean active;

	public TestingContextId getId() {
		return id;
	}

	public void setId(TestingContextId id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}
}
