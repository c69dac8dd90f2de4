/*
 * Comparison operators, each with a numeric id and a format template whose first %s takes the
 * operand and whose second takes the quoted value.
 */
package org.nordadex.compliance.server.domain;

public enum ConditionType implements EnumWithId {

	EQUALS(0, "%s = '%s'"),
	NOT_EQUALS(1, "%s != '%s'"),
	LOWER_THAN(2, "%s < '%s'"),
	LOWER_EQUALS(3, "%s <= '%s'"),
	GREATER_THAN(4, "%s > '%s'"),
	GREATER_EQUALS(5, "%s >= '%s'"),
	/**
	 * Unlike the other operators, CONTAINS tests the operand's text() node instead of comparing
	 * values.
	 */
	CONTAINS(6, "contains(%s/text(), '%s')");

	private final int id;
	private final String expression;

	private ConditionType(int id, String expression) {
		this.id = id;
		this.expression = expression;
	}

	@Override
	public int getId() {
		return id;
	}
	public String getExpression() {
		return expression;
	}

}
