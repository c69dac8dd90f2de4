/*
 * Holds an operation type set once in the constructor; the field is final and has no setter, so it
 * never changes.
 */
package org.nordadex.compliance.server.business.request;

import org.nordadex.compliance.server.domain.OperationType;

/**
 * Wraps an actual request object.
 */
public class RequestObject {

    private final OperationType operationType;

    public RequestObject(OperationType operationType) {
        this.operationType = operationType;
    }

    public OperationType getOperationType() {
        return operationType;
    }
}
