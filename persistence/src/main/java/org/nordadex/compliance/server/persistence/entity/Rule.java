/*
 * JPA entity for the RULE table: one rule of a filter, made of an attribute expression, a
 * condition and a value to compare. The condition is stored through the custom Hibernate type
 * registered on the class under the name "condition". Rule is the owning side of the link to
 * Filter, so setFilter decides which filter a rule belongs to. The numeric key is exposed only as
 * RuleId.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;
import org.hibernate.annotations.TypeDefs;
import org.nordadex.compliance.server.domain.ConditionType;
import org.nordadex.compliance.server.domain.RuleId;
import org.nordadex.compliance.server.persistence.usertype.ConditionUserType;

/**
 * Regel eines Filters: XPath {@code attribute}, Bedingung und Vergleichswert.
 */
@Entity
@Table(name = "RULE")
@TypeDefs({ @TypeDef(typeClass = ConditionUserType.class, name = "condition") })
public class Rule {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	// Owning side of Filter.rules; the FILTER column is not null, so a rule must have a filter
	// before it is inserted.
	@ManyToOne
	@JoinColumn(name = "FILTER", nullable = false)
	private Filter filter;

	// The type name must match the name in the @TypeDef above; the ConditionType value is stored
	// and read through ConditionUserType.
	@Type(type = "condition")
	@Column(name = "CONDITION_TYPE")
	private ConditionType condition;

	// Column length of 2000 for the attribute expression; the same limit applies to the value.
	@Column(name = "ATTRIBUTE", length = 2000)
	private String attribute;

	// Mapped to RULE_VALUE rather than the field's name value.
	@Column(name = "RULE_VALUE", length = 2000)
	private String value;

	// A new RuleId on every call, wrapping null until the rule is persisted.
	public RuleId getId() {
		return new RuleId(id);
	}

	// A null argument throws a NullPointerException when it is unwrapped.
	public void setId(final RuleId id) {
		this.id = id.getValue();
	}

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(final Filter filter) {
		this.filter = filter;
	}

	public ConditionType getCondition() {
		return condition;
	}

	public void setCondition(final ConditionType condition) {
		this.condition = condition;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(final String attribute) {
		this.attribute = attribute;
	}

	public String getValue() {
		return value;
	}

	public void setValue(final String value) {
		this.value = value;
	}
}
