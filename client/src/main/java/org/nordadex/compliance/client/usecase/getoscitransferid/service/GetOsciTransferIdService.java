/*
 * Requests an OSCI transfer ID from the platform's web service for an offer or participation
 * submission and wraps the answer in an OsciTransferIdDTO. Each request builds a request document
 * through the request service for the session's interface version. It wraps that document into a
 * SOAP message for the user, sends it to the platform's web-service port, and extracts the ID from
 * the pretty-printed response with the matching response service. The interface version and client
 * version are read from the current session and application on every call, so these methods need
 * both to be active.
 */
package org.nordadex.compliance.client.usecase.getoscitransferid.service;

import javax.inject.Inject;
import javax.xml.soap.SOAPMessage;

import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.nordadex.api.IRequestService;
import org.nordadex.api.IResponseService;
import org.nordadex.api.MessageTransformer;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.RequestMessageType;
import org.nordadex.api.domain.request.GetOsciTransferIdDTO;
import org.nordadex.compliance.client.TestClientApplication;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.xml.SoapMessageWrapper;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.SoapService;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.WebserviceConnectionException;
import org.nordadex.compliance.client.usecase.getoscitransferid.domain.OsciTransferIdDTO;
import org.nordadex.locator.ServiceLocator;
import org.nordadex.locator.NordadexClientInterfaceVersion;

@Service
public class GetOsciTransferIdService {

  @Inject
  private SoapService soapService;

  @Inject
  private ServiceLocator serviceLocator;

  /**
   * The transfer ID comes from the platform's response, while the business message ID and the
   * OFFER type are copied from the arguments. A WebserviceConnectionException from the SOAP call
   * propagates before any field of the new DTO is set.
   */
  public OsciTransferIdDTO getForOfferSubmission(String ittMessageId,
      PlatformUserDTO platformUser) throws WebserviceConnectionException {
    Document requestDocument = createRequestDocumentForOfferSubmission(ittMessageId, platformUser);
    OsciTransferIdDTO osciTransferId = new OsciTransferIdDTO();
    SOAPMessage soapResponse = soapService.sendSoapAction(
        platformUser.getPlatform().getWsPort(),
        SoapMessageWrapper.getSoapMessage(platformUser, requestDocument));
    // The SOAP response is turned into a formatted string first, because extraction works on text
    // rather than on the SOAPMessage.
    osciTransferId.setOsciTransferId(getResponseService().extractOsciTransferId(
        MessageTransformer.getAsPrettyString(soapResponse)));
    osciTransferId.setAccordingBusinessMessageId(ittMessageId);
    osciTransferId.setType(RequestMessageType.OFFER);
    return osciTransferId;
  }

  /**
   * The flow is the same as for offers, except that the request carries the ID as an ITP message
   * ID and the result is typed PARTICIPATION.
   */
  public OsciTransferIdDTO getForParticipationSubmission(String itpMessageId,
      PlatformUserDTO platformUser) throws WebserviceConnectionException {
    Document requestDocument = createRequestDocumentForParticipationSubmission(itpMessageId,
        platformUser);
    OsciTransferIdDTO osciTransferId = new OsciTransferIdDTO();
    SOAPMessage soapResponse = soapService.sendSoapAction(
        platformUser.getPlatform().getWsPort(),
        SoapMessageWrapper.getSoapMessage(platformUser, requestDocument));
    osciTransferId.setOsciTransferId(getResponseService().extractOsciTransferId(
        MessageTransformer.getAsPrettyString(soapResponse)));
    osciTransferId.setAccordingBusinessMessageId(itpMessageId);
    osciTransferId.setType(RequestMessageType.PARTICIPATION);
    return osciTransferId;
  }

  public OsciTransferIdDTO getForWithdrawal(String objectId,
      PlatformUser platformUser) {
    return new OsciTransferIdDTO();
  }

  /**
   * Apart from the username and client version given to the constructor, only the ITT message ID
   * is set here; the participation builder sets the ITP field instead.
   */
  private Document createRequestDocumentForOfferSubmission(String messageId,
      PlatformUserDTO platformUser) {
    GetOsciTransferIdDTO details = new GetOsciTransferIdDTO(platformUser.getUsername(),
        getClientVersion());
    details.setAccordingITTMsgId(messageId);
    return getRequestService().createGetOsciTransferIdRequest(details);
  }

  private Document createRequestDocumentForParticipationSubmission(String messageId,
      PlatformUserDTO platformUser) {
    GetOsciTransferIdDTO details = new GetOsciTransferIdDTO(platformUser.getUsername(),
        getClientVersion());
    details.setAccordingITPMsgId(messageId);
    return getRequestService().createGetOsciTransferIdRequest(details);
  }

  /**
   * The client version comes from the running application, not from the session.
   */
  private String getClientVersion() {
    return TestClientApplication.get().getClientVersion();
  }

  private IRequestService getRequestService() {
    return serviceLocator.getRequestService(getVersion());
  }

  /**
   * The request and response services are both looked up by this session version, so building and
   * parsing within one call use the same interface version.
   */
  private NordadexClientInterfaceVersion getVersion() {
    return TestClientSession.get().getVersion();
  }

  private IResponseService getResponseService() {
    return serviceLocator.getResponseService(getVersion());
  }
}
