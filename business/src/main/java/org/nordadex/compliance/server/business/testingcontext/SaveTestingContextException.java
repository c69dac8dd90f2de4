/*
 * Unchecked exception thrown when a new testing context cannot be set up, wrapping the cause.
 */
package org.nordadex.compliance.server.business.testingcontext;

public class SaveTestingContextException extends RuntimeException {

    public SaveTestingContextException(String message, Throwable cause)

    {
        super(message, cause);
    }
}
