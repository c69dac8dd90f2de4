/*
 * Unchecked, so callers need not declare it; carries a message and a cause.
 */
package org.nordadex.compliance.server.business.response;

public class CouldNotStoreAttachmentException extends RuntimeException {


    public CouldNotStoreAttachmentException(String message, Throwable cause) {
        super(message, cause);
    }

}
