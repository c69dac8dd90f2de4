/*
 * Checked exception for a SOAP fault reply. The raw response text and the parsed SOAPMessage are
 * fixed at construction, while the MessageProcessingDTO is attached afterwards through its setter.
 * getMessageText reads the fault string straight from the stored message's body.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.nordadex.compliance.client.usecase.base.domain.MessageProcessingDTO;
import org.nordadex.compliance.client.usecase.base.exception.SoapRuntimeException;

public class SoapFaultException extends Exception {

  private String response;
  private SOAPMessage soapMessage;
  /**
   * Null until setMessageProcessingDTO is called, because the constructor does not take it.
   */
  private MessageProcessingDTO messageProcessingDTO;

  /**
   * Constructor.
   * 
   * @param message
   *          message
   * @param soapMessage
   *          soapMessage
   * @param response
   *          response
   */
  public SoapFaultException(final String message, final SOAPMessage soapMessage, final String response) {
    super(message);
    this.response = response;
    this.soapMessage = soapMessage;

  }

  /** @return String */
  public String getResponse() {
    return response;
  }

  /** @return SOAPMessage */
  public SOAPMessage getSoapMessage() {
    return soapMessage;
  }

  /** @return String */
  public String getMessageText() {
    try {
      // Requires soapMessage to be non-null with a fault in its body; a SOAPException from reading
      // it is rethrown unchecked, so callers need not catch it.
      return soapMessage.getSOAPBody().getFault().getFaultString();
    } catch (SOAPException e) {
      throw new SoapRuntimeException(e);
    }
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
