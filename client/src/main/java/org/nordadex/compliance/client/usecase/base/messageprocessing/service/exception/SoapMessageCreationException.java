package org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception;

/**
 * Unchecked, so callers that build messages need not declare it.
 */
public class SoapMessageCreationException extends RuntimeException {

  /**
   * Constructor
   * 
   * @param message
   *          message
   * @param cause
   *          cause
   */
  public SoapMessageCreationException(String message, Throwable cause) {

    super(message, cause);

  }

}
