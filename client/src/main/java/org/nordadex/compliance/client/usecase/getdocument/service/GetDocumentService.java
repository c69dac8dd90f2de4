/*
 * Fetches one document attachment from the platform's web service. It builds a get-document
 * request for the id, wraps it in a SOAP envelope for the given platform user, and sends it to
 * that platform's web-service port. It then parses the attachment out of the SOAP response. The
 * request and response services are looked up on every call from the interface version held in the
 * current TestClientSession, so this must run where that session is available.
 */
package org.nordadex.compliance.client.usecase.getdocument.service;

import javax.inject.Inject;
import javax.xml.soap.SOAPMessage;

import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.nordadex.api.IRequestService;
import org.nordadex.api.IResponseService;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.request.GetDocumentDetailsDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.xml.SoapMessageWrapper;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.SoapService;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.WebserviceConnectionException;
import org.nordadex.locator.ServiceLocator;
import org.nordadex.locator.NordadexClientInterfaceVersion;

@Service
public class GetDocumentService {

    @Inject
    private SoapService soapService;

    @Inject
    private ServiceLocator serviceLocator;

    public AttachmentDTO getDocument(String documentId, PlatformUserDTO platformUser) throws WebserviceConnectionException {

        GetDocumentDetailsDTO getDocumentDetails = new GetDocumentDetailsDTO();
        getDocumentDetails.setDocumentId(documentId);

        Document requestDocument = getRequestService().createGetDocumentRequest(getDocumentDetails);

        String requestXml = SoapMessageWrapper.getSoapMessageAsString(platformUser, requestDocument);

        SOAPMessage soapResponse = soapService.sendSoapAction(platformUser.getPlatform().getWsPort(), requestXml);
        return getResponseService().getAttachmentFromMsgGetDocumentResponse(soapResponse);

    }

    /**
     * The version is read fresh on each lookup, so a change of version in the session applies to
     * the next request.
     */
    private NordadexClientInterfaceVersion getVersion() {
        return TestClientSession.get().getVersion();
    }

    private IRequestService getRequestService() {
        return serviceLocator.getRequestService(getVersion());
    }

    private IResponseService getResponseService() {
        return serviceLocator.getResponseService(getVersion());
    }

}
