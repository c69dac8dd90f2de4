/*
 * Carries one rule of a testing configuration as a serializable bean: an attribute, a condition
 * type and a value, identified by a RuleId. Every field is a plain mutable property with no
 * checks, so any of them may be null.
 */
package org.nordadex.compliance.server.business.testingconfiguration.rule;

import java.io.Serializable;

import org.nordadex.compliance.server.domain.ConditionType;
import org.nordadex.compliance.server.domain.RuleId;

public class RuleDTO implements Serializable {

	private RuleId id;
	private String attribute;
	private ConditionType conditionType;
	private String value;

	/**
	 * Leaves every field null until the setters are called.
	 */
	public RuleDTO() {
	}

	public RuleDTO(RuleId id, String attribute, ConditionType conditionType, String value) {
		this.id = id;
		this.attribute = attribute;
		this.conditionType = conditionType;
		this.value = value;
	}

	public RuleId getId() {
		return id;
	}

	public void setId(RuleId id) {
		this.id = id;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public ConditionType getConditionType() {
		return conditionType;
	}

	public void setConditionType(ConditionType conditionType) {
		this.conditionType = conditionType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
