package org.nordadex.compliance.client.usecase.base.messageprocessing.web;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.model.Model;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.api.domain.request.GetDocumentDetailsDTO;
import org.nordadex.api.domain.request.GetMessagesDetailsDTO;
import org.nordadex.api.domain.request.SendMessageDetailsDTO;
import org.nordadex.api.domain.request.SubscribeRequestDetailsDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.domain.RequestDetailsDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.SoapMessageFactory;

/**
 * Model to get a RequestDetailsDTO by the mapped usecasetype.
 */
public class RequestDetailsModel extends Model<RequestDetailsDTO> {

  @Inject
  private SoapMessageFactory soapMessageFactory;

  /**
   * This is built once in the constructor and returned by getObject. Model's setObject writes a
   * different field, so it never changes what getObject returns.
   */
  private RequestDetailsDTO requestDetails;

  /**
   * Constructor
   * 
   * @param useCaseType
   */
  public RequestDetailsModel(UseCaseType useCaseType) {
    // The model is created with new, outside the container, so injection must run before
    // soapMessageFactory is used.
    Injector.get().inject(this);
    requestDetails = soapMessageFactory.get(useCaseType);
  }


  /**
   * Creates the request details for a get-document request.
   */
  public RequestDetailsModel(GetDocumentDetailsDTO requestDTO) {
    Injector.get().inject(this);
    requestDetails = soapMessageFactory.get(UseCaseType.GET_DOCUMENT, requestDTO);
  }

  /**
   * Creates the request details for a get-messages request.
   */
  public RequestDetailsModel(GetMessagesDetailsDTO requestDTO) {
    Injector.get().inject(this);
    requestDetails = soapMessageFactory.get(UseCaseType.GET_MESSAGES, requestDTO);
  }

  /**
   * Creates the request details for a subscribe request.
   */
  public RequestDetailsModel(SubscribeRequestDetailsDTO requestDTO) {
    Injector.get().inject(this);
    requestDetails = soapMessageFactory.get(UseCaseType.SUBSCRIBE, requestDTO);
  }

  /**
   * Creates the request details for a send-message request.
   */
  public RequestDetailsModel(SendMessageDetailsDTO requestDTO) {
    Injector.get().inject(this);
    // This always maps to SEND_MESSAGE; the synchronous use case is reachable only through the
    // UseCaseType constructor.
    requestDetails = soapMessageFactory.get(UseCaseType.SEND_MESSAGE, requestDTO);
  }

  @Override
  public RequestDetailsDTO getObject() {
    return requestDetails;
  }

}
