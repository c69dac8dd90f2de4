package org.nordadex.compliance.server.business.testingconfiguration.filter;

/**
 * Exception to throw in case filter expression is not build.
 */
public class BuildFilterExpressionException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it. The message is the only detail carried.
     */
    public BuildFilterExpressionException(String message) {
        super(message);
    }
}
