/*
 * Checked exception naming the rejected tendering id; ProcessGetMessagesRequestService throws it
 * for unknown procedures and answers with INVALID_TENDERING_PROCEDURE_ID.
 */
package org.nordadex.compliance.server.exception;

public class InvalidTenderingIdException extends Exception {

  public InvalidTenderingIdException(String tenderingId) {
    super(String.format("The given tenderingId %s is invalid.", tenderingId));
  }
}
