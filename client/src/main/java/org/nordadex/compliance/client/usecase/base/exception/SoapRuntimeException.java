/*
 * Unchecked exception that wraps a cause, with or without a message, so callers need not declare
 * it.
 */
package org.nordadex.compliance.client.usecase.base.exception;

public class SoapRuntimeException extends RuntimeException {

    public SoapRuntimeException(Throwable cause) {
        super(cause);
    }

    public SoapRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
