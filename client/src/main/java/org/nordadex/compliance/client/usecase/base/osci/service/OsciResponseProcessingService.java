/*
 * Stores the outcome of an OSCI store-delivery exchange. processResponseToStoreDelivery cuts the
 * SOAP part out of the library's response text, prettifies it and writes it back into the details
 * DTO. It then builds a Request from the session's user and context, a RequestDetails holding the
 * stripped request XML and the response, and one Attachment per DTO attachment. When attachments
 * exist they are what gets passed to the attachment repository; otherwise the request details
 * repository saves the RequestDetails.
 */
package org.nordadex.compliance.client.usecase.base.osci.service;

import de.osci.osci12.messagetypes.ResponseToStoreDelivery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.nordadex.api.MessageTransformer;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.MessageDirection;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.administration.context.service.ContextDtoToEntityMapper;
import org.nordadex.compliance.client.administration.platform.service.PlatformUserDtoToEntityMapper;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.persistence.usecase.domain.Attachment;
import org.nordadex.compliance.client.persistence.usecase.repository.AttachmentRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.RequestDetailsRepository;
import org.nordadex.compliance.client.usecase.base.messageprocessing.mapper.AttachmentDTOToEntityMapper;
import org.nordadex.compliance.client.usecase.base.osci.domain.OsciTransportDetailsDTO;
import org.nordadex.locator.ServiceLocator;

@Service
public class OsciResponseProcessingService {

    @Inject
    private RequestDetailsRepository requestDetailsRepository;


    @Inject
    private AttachmentRepository attachmentRepository;

    @Inject
    private AttachmentDTOToEntityMapper attachmentDTOToEntityMapper;

    @Inject
    private PlatformUserDtoToEntityMapper platformUserDtoToEntityMapper;

    @Inject
    private ContextDtoToEntityMapper contextDtoToEntityMapper;

    @Inject
    private ServiceLocator serviceLocator;

    public OsciTransportDetailsDTO processResponseToStoreDelivery(ResponseToStoreDelivery response, OsciTransportDetailsDTO deliveryDetails) {
        String soapMessage = this.extractSoapMessage(response.toString());
        String prettifiedResponse = MessageTransformer.prettify(soapMessage);

        deliveryDetails.setResponseXml(prettifiedResponse);
        Request request = this.createRequest(deliveryDetails);
        // The response service for the DTO's version strips attachment bytes from the request XML
        // before that XML is stored.
        String replacedRequestXml = this.serviceLocator.getResponseService(deliveryDetails.getNordadexVersion()).removeAttachmentBytes(deliveryDetails.getRequestXml());
        RequestDetails requestDetailsEntity = this.createRequestDetails(replacedRequestXml, prettifiedResponse, request);

        List<Attachment> attachments = this.createAttachments(deliveryDetails, requestDetailsEntity);

        // With attachments present, only the attachment list is passed to save, each entry linked
        // to requestDetailsEntity. With none, the request details entity is saved directly.
        if (!attachments.isEmpty()) {
            this.attachmentRepository.save(attachments);
        } else {
            this.requestDetailsRepository.save(requestDetailsEntity);
        }

        return deliveryDetails;
    }

    private String extractSoapMessage(String response) {
        // Takes the text between the first "<osci@message>" and the next "--MIME_boundary_". If
        // either marker is absent, substringBetween returns null and trim throws
        // NullPointerException.
        String soapMessage = StringUtils.substringBetween(response, "<osci@message>", "--MIME_boundary_");
        return soapMessage.trim();
    }
    private List<Attachment> createAttachments(OsciTransportDetailsDTO deliveryDetails, RequestDetails requestDetailsEntity) {
        // Each DTO attachment is mapped into a new entity, linked to the given request details and
        // marked REQUEST direction. An empty DTO list gives an empty result.
        List<AttachmentDTO> attachments = deliveryDetails.getAttachmentsDTO().getAttachmentDTOs();
        List<Attachment> attachmentEntities = new ArrayList<>();
        for (AttachmentDTO attachment : attachments) {
            Attachment attachmentEntity = this.attachmentDTOToEntityMapper.map(attachment, new Attachment());
            attachmentEntity.setRequestDetails(requestDetailsEntity);
            attachmentEntity.setMessageDirection(MessageDirection.REQUEST);
            attachmentEntities.add(attachmentEntity);
        }
        return attachmentEntities;
    }

    /**
     * The first argument is stored as the request XML; the caller passes the request XML with
     * attachment bytes removed.
     */
    private RequestDetails createRequestDetails(String prettifiedPayload, String prettifiedResponse, Request request) {
        RequestDetails requestDetails = new RequestDetails();
        requestDetails.setRequest(request);
        requestDetails.setRequestXml(prettifiedPayload);
        requestDetails.setResponseXml(prettifiedResponse);
        return requestDetails;
    }

    private Request createRequest(OsciTransportDetailsDTO dto) {
        Request request = new Request();
        // The execution date is the moment this response is processed.
        request.setExecutionDate(new Date());
        request.setPlatformUser(this.platformUserDtoToEntityMapper.map(getPlatformUser()));
        request.setUseCase(UseCaseType.OSCI_MESSAGE);
        request.setVersion(dto.getNordadexVersion());
        // The session context is attached only when both it and its platform user are set;
        // otherwise the request has no context.
        if (TestClientSession.get().getContext() != null && TestClientSession.get().getContext().getPlatformUser() != null) {
            request.setContext(this.contextDtoToEntityMapper.map(TestClientSession.get().getContext()));
        }
        return request;
    }

    private PlatformUserDTO getPlatformUser() {
        // Reads the user from the current TestClientSession's platform-and-user pair.
        return TestClientSession.get().getPlatformAndUser().getUser();
    }
}
