/*
 * Checked exception naming the rejected message id; ProcessGetMessagesRequestService turns it into
 * an INVALID_MESSAGE_ID error response.
 */
package org.nordadex.compliance.server.exception;

public class InvalidMessageIdException extends Exception {

  public InvalidMessageIdException(String messageId) {
    super(String.format("The given messageId %s is invalid.", messageId));
  }
}
