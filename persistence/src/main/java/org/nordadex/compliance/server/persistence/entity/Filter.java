/*
 * JPA entity for the FILTER table, one filter of a testing configuration. It owns a lazily loaded
 * Response and a list of Rule entities, and both are deleted along with the filter. The raw Long
 * key is hidden behind FilterId on get and set. The link to its TestingConfiguration is required
 * and cannot change once the row is written.
 */
package org.nordadex.compliance.server.persistence.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.nordadex.compliance.server.domain.FilterId;

/**
 * Filter einer Test-Konfiguration: trifft die Regel-Komposition auf die Anfrage zu, wird seine Response geliefert.
 */
@Entity
@Table(name = "FILTER")
public class Filter {

	/**
	 * Generated by the database on insert; it stays null until the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "ORDER_NUMBER")
	private Long orderNumber;

	/**
	 * Loaded only on access; removing the filter removes its response as well.
	 */
	@OneToOne(fetch = FetchType.LAZY, cascade = CascadeType.REMOVE)
	@JoinColumn(name = "RESPONSE")
	private Response response;

	@Column(name = "RULES_COMPOSITION")
	private String rulesComposition;

	@Column(name = "DESCRIPTION")
	private String description;

	/**
	 * Rule.filter owns this relation, so a rule added only to this list does not get its FILTER
	 * column set; setFilter has to be called on the rule as well.
	 */
	@OneToMany(mappedBy = "filter", cascade = CascadeType.REMOVE)
	private List<Rule> rules = new ArrayList<>();

	/**
	 * Not null and not updatable: the configuration must be set before the first insert, and later
	 * changes are not written.
	 */
	@ManyToOne
	@JoinColumn(name = "TESTING_CONFIGURATION", nullable = false, updatable = false)
	private TestingConfiguration testingConfiguration;

	/**
	 * Builds a new wrapper around the raw key on every call; before persisting, the wrapped value
	 * is null.
	 */
	public FilterId getId() {
		return new FilterId(id);
	}

	/**
	 * Unwraps the value; a null argument throws a NullPointerException.
	 */
	public void setId(final FilterId id) {
		this.id = id.getValue();
	}

	public Long getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(final Long orderNumber) {
		this.orderNumber = orderNumber;
	}

	public Response getResponse() {
		return response;
	}

	public void setResponse(final Response response) {
		this.response = response;
	}

	public String getRulesComposition() {
		return rulesComposition;
	}

	public void setRulesComposition(final String rulesComposition) {
		this.rulesComposition = rulesComposition;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public List<Rule> getRules() {
		return rules;
	}

	/**
	 * Replaces the list reference itself; the rules' own filter fields are not touched.
	 */
	public void setRules(final List<Rule> rules) {
		this.rules = rules;
	}

	public TestingConfiguration getTestingConfiguration() {
		return testingConfiguration;
	}

	public void setTestingConfiguration(final TestingConfiguration testingConfiguration) {
		this.testingConfiguration = testingConfiguration;
	}
}
