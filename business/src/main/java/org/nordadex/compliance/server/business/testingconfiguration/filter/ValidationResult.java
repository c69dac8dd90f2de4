/*
 * Pairs an outcome Status with the expression text it refers to; both fields are final and set
 * only in the constructor, and VALID is the single success value among the constants.
 */
package org.nordadex.compliance.server.business.testingconfiguration.filter;

public class ValidationResult {
    private final Status status;
    private final String invalidExpression;

    public ValidationResult(Status status, String invalidExpression) {
        this.status = status;
        this.invalidExpression = invalidExpression;
    }

    public Status getStatus() {
        return status;
    }

    public String getInvalidExpression() {
        return invalidExpression;
    }

    public enum Status {
        VALID,
        INVALID_SYNTAX,
        MISSING_BRACKETS_LEFT,
        MISSING_BRACKETS_RIGHT,
        PREMATURE_END,
        INVALID_RULE,
        INVALID_OPERAND,
        ID_NOT_AVAILABLE
    }
}
