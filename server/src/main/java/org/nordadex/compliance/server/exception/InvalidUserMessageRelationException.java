/*
 * Signals that a user may not receive a given message; as a GeneralSecurityException it is
 * checked, and ProcessGetMessagesRequestService answers it with an INVALID_USER_MESSAGE_RELATION
 * error.
 */
package org.nordadex.compliance.server.exception;

import java.security.GeneralSecurityException;

public class InvalidUserMessageRelationException extends GeneralSecurityException {

  public InvalidUserMessageRelationException(Long userId, String messageId) {
    super(
        String.format("The user with the id %s is not authorized to receive the message with the id %s",
            userId, messageId));
  }
}
