/*
 * Implements the NordaDex version 4 SOAP port as a bean that the configuration publishes through
 * CXF. Each operation first stores a new RequestObject with its OperationType in the
 * request-scoped RequestObjectStore, so anything sharing the same request scope can read the
 * called operation back through getRequestObject. Only getDocument builds a reply here. It asks
 * ResponseBuilderService for the response that fits the stored request document and maps that SOAP
 * XML onto a typed response through MessageTransformer. No method reads its request parameter;
 * matching works on the document held in the store.
 */
package org.nordadex.compliance.server.webservice;

import javax.jws.WebService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.nordadex._interface.wsdl._4.NordaDexPort;
import org.nordadex.compliance.server.business.request.RequestObject;
import org.nordadex.compliance.server.business.response.ResponseDTO;
import org.nordadex.compliance.server.business.transformation.MessageTransformer;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.xsd.client_interface.service._4.MsgGetDocumentRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetDocumentResponse;
import org.nordadex.xsd.client_interface.service._4.MsgGetMessagesRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetMessagesResponse;
import org.nordadex.xsd.client_interface.service._4.MsgGetOSCITransferIDRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetOSCITransferIDResponse;
import org.nordadex.xsd.client_interface.service._4.MsgGetTenderIDsRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetTenderIDsResponse;
import org.nordadex.xsd.client_interface.service._4.MsgSendMessageRequest;
import org.nordadex.xsd.client_interface.service._4.MsgSendMessageResponse;
import org.nordadex.xsd.client_interface.service._4.MsgSendSynchronousMessageRequest;
import org.nordadex.xsd.client_interface.service._4.MsgSendSynchronousMessageResponse;
import org.nordadex.xsd.client_interface.service._4.MsgSubscriptionRequest;
import org.nordadex.xsd.client_interface.service._4.MsgSubscriptionResponse;

@WebService(serviceName = "NordaDexService", portName = "NordaDexPort", targetNamespace = "http://nordadex.org/interface/wsdl/4", endpointInterface = "org.nordadex._interface.wsdl._4.NordaDexPort")
@Service
public class Nordadex4Webservice implements NordaDexPort {

  /**
   * RequestObjectStore is injected as a class-based scoped proxy, so this singleton reaches the
   * store instance of whichever HTTP request is being served.
   */
  @Autowired
  private RequestObjectStore requestObjectStore;

  @Autowired
  private ResponseBuilderService responseBuilderService;

  /**
   * Like each operation here except getDocument, this only records its operation type in the
   * store.
   */
  @Override
  public MsgSubscriptionResponse subscribe(MsgSubscriptionRequest msgSubscriptionRequest) {
    requestObjectStore.setRequestObject(new RequestObject(OperationType.SUBSCRIBE));
    return null;
  }

  @Override
  public MsgGetDocumentResponse getDocument(MsgGetDocumentRequest msgGetDocumentRequest) {
    // The object is stored before the lookup, and its operation type is read back from it rather
    // than from the constant, so both uses see one value.
    final RequestObject requestObject = new RequestObject(OperationType.GET_DOCUMENT);
    requestObjectStore.setRequestObject(requestObject);

    // The document comes from the store, not from msgGetDocumentRequest. If nothing in this
    // request called setRequestDocument, it is null.
    final ResponseDTO response = responseBuilderService.getResponseDTO(requestObject.getOperationType(), requestObjectStore.getRequestDocument());
    // The chosen response text is read as SOAP XML and mapped onto MsgGetDocumentResponse.
    return MessageTransformer.getObjectFromSoapXml(MsgGetDocumentResponse.class, response.getResponse());
  }

  @Override
  public MsgGetTenderIDsResponse getTenderIDs(MsgGetTenderIDsRequest msgGetTenderIDsRequest) {
    requestObjectStore.setRequestObject(new RequestObject(OperationType.GET_TENDER_IDS));
    return null;
  }

  @Override
  public MsgGetMessagesResponse getMessages(MsgGetMessagesRequest msgGetMessagesRequest) {
    requestObjectStore.setRequestObject(new RequestObject(OperationType.GET_MESSAGES));
    return null;
  }

  @Override
  public MsgSendSynchronousMessageResponse sendSynchronousMessage(MsgSendSynchronousMessageRequest msgSendSynchronousMessageRequest) {
    requestObjectStore.setRequestObject(new RequestObject(OperationType.SEND_SYNCHRONOUS_MESSAGE));
    return null;
  }

  @Override
  public MsgSendMessageResponse sendMessage(MsgSendMessageRequest msgSendMessageRequest) {
    requestObjectStore.setRequestObject(new RequestObject(OperationType.SEND_MESSAGE));
    return null;
  }

  @Override
  public MsgGetOSCITransferIDResponse getOSCITransferID(MsgGetOSCITransferIDRequest msgGetOSCITransferIDRequest) {
    requestObjectStore.setRequestObject(new RequestObject(OperationType.GET_OSCI_TRANSFER_ID));
    return null;
  }
}
