/*
 * Checked exception for a failed web service connection that wraps the underlying cause. The
 * MessageProcessingDTO is not set by the constructor and stays null until setMessageProcessingDTO
 * attaches it.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception;

import org.nordadex.compliance.client.usecase.base.domain.MessageProcessingDTO;

public class WebserviceConnectionException extends Exception {

  private MessageProcessingDTO messageProcessingDTO;

  /**
   * Constructor.
   * 
   * @param message
   *          message
   * @param cause
   *          cause
   */
  public WebserviceConnectionException(final String message, final Throwable cause) {
    // Keeps the cause so callers can report its root cause message alongside this message.
    super(message, cause);
  }

  /** @return MessageProcessingDTO */
  public MessageProcessingDTO getMessageProcessingDTO() {
    return messageProcessingDTO;
  }

  /**
   * @param messageProcessingDTO
   *          messageProcessingDTO to set
   */
  public void setMessageProcessingDTO(final MessageProcessingDTO messageProcessingDTO) {
    this.messageProcessingDTO = messageProcessingDTO;
  }

}
