/*
 * Unchecked exception carrying only a message; the download panel throws it when a response holds
 * more than one attachment.
 */
package org.nordadex.compliance.client.usecase.getdocument.web;

public class ListContentException extends RuntimeException {

    public ListContentException(String message) {
        super(message);
    }
}
