/*
 * Sends one use-case request as a SOAP message, turns the exchange into persistence entities and
 * saves them. processRequest drives the flow: sendRequest posts the XML and checks the reply,
 * processGeneralLogicWithResponse builds a Request and a validated RequestDetails,
 * processUsecaseSpecificLogic enriches the same DTO with business messages, attachment references,
 * certificate items or attachments depending on the use case, and persistRecord saves the lists.
 * On a SOAP fault, a connection error or a transformation error, a general record is still built
 * and saved before the exception is rethrown. Validation and attachment-stripping services are
 * picked by the interface version in TestClientSession, so TestClientSession.get() must return a
 * session whenever these methods run.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.nordadex.api.IRequestService;
import org.nordadex.api.IResponseService;
import org.nordadex.api.MessageTransformer;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.BusinessMessageDTO;
import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.api.domain.CertificateItemDTO;
import org.nordadex.api.domain.MessageDirection;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.api.exception.MessageTransformationException;
import org.nordadex.api.exception.MessageTransformationRuntimeException;
import org.nordadex.api.exception.ValidationException;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.administration.context.service.ContextDtoToEntityMapper;
import org.nordadex.compliance.client.administration.platform.service.PlatformUserDtoToEntityMapper;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.persistence.usecase.domain.Attachment;
import org.nordadex.compliance.client.persistence.usecase.domain.AttachmentReference;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.persistence.usecase.domain.CertificateItem;
import org.nordadex.compliance.client.persistence.usecase.repository.AttachmentReferenceRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.AttachmentRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.BusinessMessageRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.CertificateItemRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.RequestDetailsRepository;
import org.nordadex.compliance.client.usecase.base.domain.MessageProcessingDTO;
import org.nordadex.compliance.client.usecase.base.exception.SoapRuntimeException;
import org.nordadex.compliance.client.usecase.base.messageprocessing.domain.RequestDetailsDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.mapper.AttachmentDTOToEntityMapper;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.SoapFaultException;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.WebserviceConnectionException;
import org.nordadex.locator.ServiceLocator;
import org.nordadex.locator.NordadexClientInterfaceVersion;

/**
 * Spring applies the class-level annotation to public methods called through the proxy;
 * processRequest is the only public method, so the send and every save below run inside its
 * transaction.
 */
@Service
@Transactional
public class MessageProcessingService {


    @Inject
    private SoapService soapService;

    @Inject
    private RequestDetailsRepository requestDetailsRepository;

    @Inject
    private BusinessMessageRepository businessMessageRepository;

    @Inject
    private AttachmentRepository attachmentRepository;

    @Inject
    private AttachmentReferenceRepository attachmentReferenceRepository;

    @Inject
    private CertificateItemRepository certificateItemRepository;

    @Inject
    private BusinessMessageDTOtoEntityMapper businessMessageDTOtoEntityMapper;

    @Inject
    private AttachmentReferenceDTOtoEntityMapper attachmentReferenceDTOtoEntityMapper;

    @Inject
    private CertificateItemDTOtoEntityMapper certificateItemDTOtoEntityMapper;

    @Inject
    private AttachmentDTOToEntityMapper attachmentDTOToEntityMapper;

    @Inject
    private PlatformUserDtoToEntityMapper platformUserDtoToEntityMapper;

    @Inject
    private ContextDtoToEntityMapper contextDtoToEntityMapper;

    /**
     * Turns the request XML string into the SAAJ message that is actually sent.
     */
    @Inject
    private SoapMessageFactory soapMessageFactory;

    /**
     * Hands out the IRequestService or IResponseService implementation for an interface version;
     * every validation, parsing and byte-stripping call in this class goes through it.
     */
    @Inject
    private ServiceLocator serviceLocator;


    /**
     * Returns the filled DTO only on success. Each handler saves a record before rethrowing. A
     * transformation error keeps what was collected so far. A SOAP fault is rebuilt from the
     * message carried by the exception. A connection error stores the exception text in place of a
     * response. The fault and connection handlers also attach their DTO to the exception for the
     * caller.
     */
    public MessageProcessingDTO processRequest (RequestDetailsDTO requestDetails) throws
            MessageTransformationException,
            WebserviceConnectionException, SoapFaultException {
        // Filled only in the transformation handler, where it becomes the response text carried by
        // MessageTransformationException.
        String responseAsPrettyString = "";
        // Starts as an empty DTO so the transformation handler has an object to persist even if
        // step 2 never returned.
        MessageProcessingDTO messageProcessingDTO = new MessageProcessingDTO();
        SOAPMessage soapResponse = null;

        try {

            // 1. get result from webservice Call
            soapResponse = sendRequest(requestDetails);

            // 2. process general logic in every use case
            messageProcessingDTO = processGeneralLogicWithResponse(requestDetails, soapResponse);

            // 3. process usecase specific logic
            messageProcessingDTO = processUsecaseSpecificLogic(requestDetails, messageProcessingDTO, soapResponse);

            // 4. persist SoapMessageDetails
            persistRecord(messageProcessingDTO);

        } catch (MessageTransformationRuntimeException e) {
            // Rendered from the SOAP message so the exception carries the full response text; for
            // GET_DOCUMENT the document bytes are removed first, here using the version stored in
            // the request rather than the session version.
            responseAsPrettyString = MessageTransformer.getAsPrettyString(soapResponse);
            if (requestDetails.getUseCase().equals(UseCaseType.GET_DOCUMENT)) {
                responseAsPrettyString = removeAttachmentBytes(responseAsPrettyString, requestDetails.getNordadexVersion());
            }
            // Saves the DTO as it stands. That is the empty one from the start if step 2 threw;
            // otherwise it is the step-2 record plus anything step 3 had already added. For
            // GET_MESSAGES, certificate items are added per message, but business messages and
            // references are added only after the loop.
            persistRecord(messageProcessingDTO); //speichere alle DB-Informationen, die für diesen Response gesammelt wurden.
            throw new MessageTransformationException(e.getMessage(), e, responseAsPrettyString);
        } catch (SoapFaultException e) {
            // The fault message gets the same general record as a normal reply, and
            // mapIncomingResponse marks it valid without schema validation; no use-case specific
            // data is collected.
            MessageProcessingDTO processingDTO = processGeneralLogicWithResponse(requestDetails, e.getSoapMessage());
            e.setMessageProcessingDTO(processingDTO);
            persistRecord(processingDTO);
            throw e;
        } catch (WebserviceConnectionException e) {
            // There is no response message, so the record stores the exception text as its
            // response XML and leaves the response validity unset.
            MessageProcessingDTO processingDTO = processGeneralLogicWithErrorResponse(requestDetails, e);
            e.setMessageProcessingDTO(processingDTO);
            persistRecord(processingDTO);
            throw e;
        }
        return messageProcessingDTO;
    }

    /**
     * Builds the message from the request XML, sets the MIME Content-Type, sends it to the port
     * named in the request and checks the reply before handing it back.
     */
    private SOAPMessage sendRequest(RequestDetailsDTO requestDetails) throws
            SoapFaultException, WebserviceConnectionException {
        SOAPMessage requestObject = soapMessageFactory.toSoapMessage(requestDetails.getRequestXml());
        // The action parameter is "/" plus the use case string in both branches, so a use case
        // whose getString() returns x yields action="/x"; only the media type differs when
        // attachments are present.
        if (requestObject.countAttachments() > 0) {
            // MTOM/XOP: the body refers to the attached parts
            requestObject.getMimeHeaders().setHeader("Content-Type", "application/xop+xml; charset=utf-8; action=\"/" + requestDetails.getUseCase().getString() + "\"");
        } else {
            requestObject.getMimeHeaders().setHeader("Content-Type", "application/soap+xml; charset=utf-8; action=\"/" + requestDetails.getUseCase().getString() + "\"");
        }
        SOAPMessage soapResponse = soapService.sendSoapAction(requestDetails.getWsPort(), requestObject);
        // The reply is checked here, before any mapping; a SoapFaultException from this path
        // carries the message, which processRequest's handler reads back with getSoapMessage.
        soapService.checkFault(soapResponse);
        return soapResponse;
    }



    /**
     * Saves in a fixed order: first the attachments or the RequestDetails, then business messages,
     * then the attachment references and certificate items that point at those business messages.
     * For use cases handled by the default branch nothing is added to the three later lists.
     */
    private void persistRecord(MessageProcessingDTO messageProcessingDTO) {

        // When attachments exist, only the attachment list is passed to save; each attachment
        // references the RequestDetails, which is saved on its own only when the list is empty.
        if (!messageProcessingDTO.getAttachmentList().isEmpty()) {
            attachmentRepository.save(messageProcessingDTO.getAttachmentList());
        } else {
            requestDetailsRepository.save(messageProcessingDTO.getRequestDetails());
        }

        businessMessageRepository.save(messageProcessingDTO.getBusinessMessageList());
        attachmentReferenceRepository.save(messageProcessingDTO.getAttachmentReferenceList());
        certificateItemRepository.save(messageProcessingDTO.getCertificateItemList());

    }

    /**
     * Delegates to the response service of the given version; callers pass either the request's
     * own version or the session's version.
     */
    private String removeAttachmentBytes (String xmlAsPrettyString, NordadexClientInterfaceVersion version) {
        return serviceLocator.getResponseService(version).removeAttachmentBytes(xmlAsPrettyString);
    }

    /**
     * Dies ist die generelle Logik, die für alle Usecases gleichermaßen gilt.
     * Erzeugt ein Request und ein RequestDetails Objekt.
     *
     * @return Erzeugte Entity-Objekte für Request und RequestDetails in einem MessageProcessingDTO
     */
    private MessageProcessingDTO processGeneralLogicWithResponse(RequestDetailsDTO requestDetails, SOAPMessage response)  {

        // Request holds who ran what use case, when and with which version; RequestDetails holds
        // the request and response XML and their validation results.
        Request request = getRequest(requestDetails);

        RequestDetails messageDetails = new RequestDetails();
        mapOutgoingRequest(requestDetails, messageDetails);
        mapIncomingResponse(requestDetails.getUseCase(), response, messageDetails);
        messageDetails.setRequest(request);

        return getMessageProcessingDTO(request, messageDetails);
    }

    /**
     * Generelle Logik für Fehler in der Verbindung zum Server (Technische Fehler, Server nicht gefunden und so weiter).
     * Erzeugt ein Request und ein RequestDetails Objekt.
     * @return Erzeugte Entity-Objekte für Request und RequestDetails in einem MessageProcessingDTO
     */
    private MessageProcessingDTO processGeneralLogicWithErrorResponse(RequestDetailsDTO requestDetails, Exception e) {

        Request request = getRequest(requestDetails);

        RequestDetails messageDetails = new RequestDetails();
        mapOutgoingRequest(requestDetails, messageDetails);
        // getRootCauseMessage yields the root cause's short class name, a colon and its message.
        // For example, "Connection failed" with a root ConnectException saying "refused" is stored
        // as "Connection failed: ConnectException: refused".
        messageDetails.setResponseXml(e.getMessage() +  ": "+    ExceptionUtils.getRootCauseMessage(e));
        messageDetails.setRequest(request);

        return getMessageProcessingDTO(request, messageDetails);
    }

    private MessageProcessingDTO getMessageProcessingDTO(Request request, RequestDetails messageDetails) {
        MessageProcessingDTO messageProcessingDTO = new MessageProcessingDTO();
        messageProcessingDTO.setRequest(request);
        messageProcessingDTO.setRequestDetails(messageDetails);
        return messageProcessingDTO;
    }

    private void mapIncomingResponse(UseCaseType useCase, SOAPMessage response, RequestDetails messageDetails) {
        // Rendered once and used both for validation and, after optional byte stripping, as the
        // stored text, so validation always sees the complete response.
        String asPrettyString = MessageTransformer.getAsPrettyString(response);
        if (!hasFault(response)) { //falls ein Soap-Fault gefunden wurde, ist die Nachricht trotzdem korrekt
            try {
                getRequestService().validate(asPrettyString);
                messageDetails.setResponseXmlValid(true);
            } catch (ValidationException e) {
                String rootCauseMessage = ExceptionUtils.getRootCauseMessage(e);
                // Cut to at most 999 characters: a 1500-character root cause message is stored as
                // its first 999, while shorter messages pass through unchanged and null stays
                // null.
                messageDetails.setResponseValidationMessage(StringUtils.substring(rootCauseMessage, 0, 999));
                messageDetails.setResponseXmlValid(false);
            }
        } else {
            messageDetails.setResponseXmlValid(true);
        }
        // For GET_DOCUMENT the document bytes are removed from the stored text; the document
        // itself is captured as an Attachment by processIncomingAttachment.
        if (useCase.equals(UseCaseType.GET_DOCUMENT)) {
            asPrettyString = removeAttachmentBytes(asPrettyString, TestClientSession.get().getVersion());
        }
        messageDetails.setResponseXml(asPrettyString);

    }

    /**
     * Converts the checked SOAPException into SoapRuntimeException so the mapping methods need no
     * throws clause.
     */
    private boolean hasFault(SOAPMessage response) {
        try {
            return response.getSOAPBody().hasFault();
        } catch (SOAPException e) {
            throw new SoapRuntimeException("Error retrieving Soap-Body from Response", e);
        }
    }

    /**
     * Validates the raw request before anything is removed from it, so the validity flag reflects
     * the XML that was actually sent.
     */
    private void mapOutgoingRequest(RequestDetailsDTO requestDetails, RequestDetails messageDetails) {
        String requestToPersist = requestDetails.getRequestXml();
        try {
            getRequestService().validate(requestToPersist);
            messageDetails.setRequestXmlValid(true);
        } catch (ValidationException e) {
            String rootCauseMessage = ExceptionUtils.getRootCauseMessage(e);
            messageDetails.setRequestValidationMessage(StringUtils.substring(rootCauseMessage, 0, 999));
            messageDetails.setRequestXmlValid(false);
        }
        // For both send use cases the attachment bytes are stripped before storing;
        // processSentAttachment later sets the same stripped text again from the raw request.
        if (requestDetails.getUseCase().equals(UseCaseType.SEND_MESSAGE) || requestDetails.getUseCase().equals(UseCaseType.SEND_SYNCHRONOUS_MESSAGE)) {
            requestToPersist = removeAttachmentBytes(requestToPersist, TestClientSession.get().getVersion());
        }
        messageDetails.setRequestXml(requestToPersist);

    }

    /**
     * Both lookups read the version from TestClientSession on every call, so the service used
     * always follows the session's current version.
     */
    private IRequestService getRequestService() {
        return serviceLocator.getRequestService(getVersion());
    }
    private NordadexClientInterfaceVersion getVersion() {
        return TestClientSession.get().getVersion();

    }


    /**
     * Erzeugt das Request Objekt.
     */
    private Request getRequest(RequestDetailsDTO requestDetails) {

        // Every field except the context is always set; executionDate is the moment this record is
        // built, which on the error paths is after the failure occurred.
        Request request = new Request();
        request.setExecutionDate(new Date());
        request.setUseCase(requestDetails.getUseCase());
        request.setPlatformUser(platformUserDtoToEntityMapper.map(requestDetails.getPlatformUserDTO()));
        request.setVersion(requestDetails.getNordadexVersion());
        // A context passed with the request wins; the session context is used only if it has a
        // platform user, otherwise the Request is left without a context.
        if (requestDetails.getContextDTO() != null) {
            request.setContext(contextDtoToEntityMapper.map(requestDetails.getContextDTO()));
        } else if (TestClientSession.get().getContext() != null && TestClientSession.get().getContext().getPlatformUser() != null) {
            request.setContext(contextDtoToEntityMapper.map(TestClientSession.get().getContext()));
        }

        return request;
    }

    private MessageProcessingDTO processUsecaseSpecificLogic(RequestDetailsDTO requestDetails,
                                                             MessageProcessingDTO messageProcessingDTO,
                                                             SOAPMessage response) {



        // Switches on the use case that getRequest copied from requestDetails; every branch
        // returns the same DTO it received, enriched in place.
        switch (messageProcessingDTO.getRequest().getUseCase()) {
            case GET_MESSAGES:
                return processBusinessMessages(messageProcessingDTO, response);
            case GET_DOCUMENT:
                return processIncomingAttachment(requestDetails, messageProcessingDTO, response);
            case SEND_MESSAGE: //kein break
            case SEND_SYNCHRONOUS_MESSAGE:
                return processSentAttachment(requestDetails, messageProcessingDTO);
            default:
                //TODO Für alle anderen Nachrichten muss die Historie implementiert werden.
                return messageProcessingDTO;
        }

    }

    /**
     * Turns each attachment supplied with the request into an Attachment entity marked REQUEST,
     * then resets the stored request XML from the raw request with its bytes removed using the
     * session version.
     */
    private MessageProcessingDTO processSentAttachment(RequestDetailsDTO requestDetails, MessageProcessingDTO messageProcessingDTO) {

        for (AttachmentDTO attachmentDTO : requestDetails.getAttachmentsDTO().getAttachmentDTOs()) {
            collectAttachments(messageProcessingDTO, attachmentDTO);
        }



        messageProcessingDTO.getRequestDetails().setRequestXml(removeAttachmentBytes(requestDetails.getRequestXml(), TestClientSession.get().getVersion()));
        return messageProcessingDTO;
    }

    private void collectAttachments(MessageProcessingDTO messageProcessingDTO, AttachmentDTO attachmentDTO) {
        // The mapper fills a new Attachment; linking it to the RequestDetails makes persistRecord
        // save the attachment list instead of the RequestDetails directly.
        Attachment attachment = attachmentDTOToEntityMapper.map(attachmentDTO, new Attachment());
        attachment.setRequestDetails(messageProcessingDTO.getRequestDetails());
        attachment.setMessageDirection(MessageDirection.REQUEST);
        messageProcessingDTO.getAttachmentList().add(attachment);
    }

    /**
     * Records the returned document, if any, as a RESPONSE attachment and also puts it back into
     * the caller's RequestDetailsDTO, which is changed in place.
     */
    private MessageProcessingDTO processIncomingAttachment(RequestDetailsDTO requestDetails, MessageProcessingDTO messageProcessingDTO, SOAPMessage response) {

        AttachmentDTO attachmentDTO = getResponseService().getAttachmentFromMsgGetDocumentResponse(response);

        // the page offers the received document for download (GetDocumentPanel)
        requestDetails.getAttachmentsDTO().getAttachmentDTOs().clear();
        // The caller's list was cleared just above, so on a null result it stays empty and nothing
        // is recorded; otherwise it holds exactly this one document.
        if (attachmentDTO != null) {
            requestDetails.getAttachmentsDTO().getAttachmentDTOs().add(attachmentDTO);
            Attachment attachment = attachmentDTOToEntityMapper.map(attachmentDTO, new Attachment());
            attachment.setRequestDetails(messageProcessingDTO.getRequestDetails());
            attachment.setMessageDirection(MessageDirection.RESPONSE);
            messageProcessingDTO.getAttachmentList().add(attachment);
        }
        return messageProcessingDTO;
    }

    /**
     * Parses business messages from the stored response text, which for GET_MESSAGES is kept
     * unstripped. Each message is mapped to a BusinessMessage tied to the Request and gets its
     * attachment references; certificate items are collected only for types ITP and ITT.
     */
    private MessageProcessingDTO processBusinessMessages(MessageProcessingDTO messageProcessingDTO, SOAPMessage soapResponse) {

        String response = messageProcessingDTO.getRequestDetails().getResponseXml();
        List<BusinessMessageDTO> businessMessageDTOList = getResponseService().getBusinessMessagesFromMsgGetMessagesResponse(response);
        List<BusinessMessage> businessMessageList = new ArrayList<>();
        List<AttachmentReference> attachmentReferenceList = new ArrayList<>();
        try {
            // SAAJ's extractContentAsDocument detaches the body content into a standalone Document
            // and throws SOAPException unless the body holds exactly one element; that becomes
            // MessageTransformationRuntimeException, handled in processRequest.
            Document document = soapResponse.getSOAPBody().extractContentAsDocument();

            // An index loop is used because the position i is passed to getCertificateItems
            // together with the extracted document.
            for (int i = 0; i < businessMessageDTOList.size(); i++) {
                BusinessMessageDTO businessMessageDTO = businessMessageDTOList.get(i);

                BusinessMessage businessMessage = businessMessageDTOtoEntityMapper.map(businessMessageDTO);
                businessMessage.setRequest(messageProcessingDTO.getRequest());
                businessMessageList.add(businessMessage);

                for (AttachmentReference attachmentReference : attachmentReferenceDTOtoEntityMapper.mapAll(businessMessageDTO.getAttachmentReferenceNumberList())) {
                    attachmentReference.setBusinessMessage(businessMessage);
                    attachmentReferenceList.add(attachmentReference);
                }
                // For a list of types [ITP, another type, ITT], certificate items are fetched for
                // positions 0 and 2 only.
                if (businessMessage.getType().equals(BusinessMessageType.ITP) || businessMessage.getType().equals(BusinessMessageType.ITT)) {
                    List<CertificateItemDTO> certificateItemDTOs = getResponseService().getCertificateItems(soapResponse, document, i);
                    List<CertificateItem> certificateItems = certificateItemDTOtoEntityMapper.mapAll(certificateItemDTOs);
                    for (CertificateItem certificateItem : certificateItems) {
                        certificateItem.setBusinessMessage(businessMessage);
                    }
                    // Certificate items enter the DTO as each message is handled, while business
                    // messages and references are added only after the whole loop succeeds.
                    messageProcessingDTO.getCertificateItemList().addAll(certificateItems);
                }
            }
            messageProcessingDTO.getBusinessMessageList().addAll(businessMessageList);
            messageProcessingDTO.getAttachmentReferenceList().addAll(attachmentReferenceList);

        } catch (SOAPException e) {
            throw new MessageTransformationRuntimeException("error retrieving content from soap message", e);
        }
        return messageProcessingDTO;

    }


    /**
     * Uses the same version source as getRequestService: the session's version, read on each call.
     */
    private IResponseService getResponseService() {
        return serviceLocator.getResponseService(TestClientSession.get().getVersion());
    }
}
