/*
 * JPA entity for the TESTING_CONTEXT table: a named set of testing configurations with a flag that
 * marks it active and a time of last change. The configurations point back to it through their
 * testingContext field. Because of orphan removal, a configuration taken out of the list is
 * deleted when the change is flushed. The numeric key is exposed only as TestingContextId.
 */
package org.nordadex.compliance.server.persistence.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.nordadex.compliance.server.domain.TestingContextId;

/**
 * Test-Kontext: ein benannter Satz Test-Konfigurationen (eine je Operation), von denen genau einer aktiv ist.
 */
@Entity
@Table(name = "TESTING_CONTEXT")
public class TestingContext {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	/**
	 * Unique in the generated schema, so saving a second context with the same name fails at
	 * flush.
	 */
	@Column(name = "NAME", unique = true)
	private String name;

	/**
	 * Stored as a TIMESTAMP, so both date and time are kept.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LAST_UPDATED")
	private Date lastUpdated;

	/**
	 * A Boolean wrapper, so a null value is kept apart from false.
	 */
	@Column(name = "ACTIVE")
	private Boolean active;

	/**
	 * Owned by the configurations' testingContext field; taking a configuration out of this list
	 * deletes its row.
	 */
	@OneToMany(orphanRemoval = true, mappedBy = "testingContext")
	private List<TestingConfiguration> testingConfigurations = new ArrayList<>();

	/**
	 * JPA needs this no-argument constructor to build entities when loading them.
	 */
	public TestingContext() {
		// standard constructor
	}

	/**
	 * The id stays null until the entity is persisted, and the configuration list starts empty.
	 */
	public TestingContext(final String name, final Date lastUpdated, final Boolean active) {
		this.name = name;
		this.lastUpdated = lastUpdated;
		this.active = active;
	}

	/**
	 * A new wrapper on every call, around null before the first persist.
	 */
	public TestingContextId getId() {
		return new TestingContextId(id);
	}

	/**
	 * A null argument throws a NullPointerException when it is unwrapped.
	 */
	public void setId(final TestingContextId id) {
		this.id = id.getValue();
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(final Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(final Boolean active) {
		this.active = active;
	}

	public List<TestingConfiguration> getTestingConfigurations() {
		return testingConfigurations;
	}

	public void setTestingConfigurations(final List<TestingConfiguration> testingConfigurations) {
		this.testingConfigurations = testingConfigurations;
	}
}
