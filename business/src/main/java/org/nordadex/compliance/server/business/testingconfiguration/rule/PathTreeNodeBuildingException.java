/*
 * Unchecked exception carrying a message and the underlying cause when a path tree cannot be
 * built.
 */
package org.nordadex.compliance.server.business.testingconfiguration.rule;

public class PathTreeNodeBuildingException extends RuntimeException {

    public PathTreeNodeBuildingException(String message, Throwable cause) {
        super(message, cause);
    }
}
