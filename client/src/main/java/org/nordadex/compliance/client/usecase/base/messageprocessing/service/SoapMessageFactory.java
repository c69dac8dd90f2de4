package org.nordadex.compliance.client.usecase.base.messageprocessing.service;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.inject.Inject;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.wicket.model.ResourceModel;
import org.springframework.stereotype.Component;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.nordadex.api.IRequestService;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.RequestMessageType;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.api.domain.request.GetDocumentDetailsDTO;
import org.nordadex.api.domain.request.GetMessagesDetailsDTO;
import org.nordadex.api.domain.request.GetOsciTransferIdDTO;
import org.nordadex.api.domain.request.SendMessageDetailsDTO;
import org.nordadex.api.domain.request.SubscribeRequestDetailsDTO;
import org.nordadex.compliance.client.TestClientApplication;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.xml.SoapMessageWrapper;
import org.nordadex.compliance.client.usecase.base.messageprocessing.domain.RequestDetailsDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.SoapMessageCreationException;
import org.nordadex.locator.ServiceLocator;

/**
 * Service class for soap-handling
 * Service for generating SOAP request messages for the supported use-cases.
 */
@Component
public class SoapMessageFactory {


    @Inject
    private ServiceLocator serviceLocator;

    /**
     * Application resource bundle, used to read the client version
     */
    private ResourceBundle messages = ResourceBundle.getBundle(TestClientApplication.class.getName());

    /**
     * Creates a default SOAP-Message for the given use-case.
     *
     * @param useCaseType what type of use-case is supposed to be executed.
     * @return a {@link RequestDetailsDTO RequestDetailsDTO} with all the necessary values
     */
    public RequestDetailsDTO get(UseCaseType useCaseType) {
        // Only the two send cases use this user.
        PlatformUserDTO platformUser = TestClientSession.get().getPlatformAndUser().getUser();
        switch (useCaseType) {
            case SUBSCRIBE:
                return get(UseCaseType.SUBSCRIBE, new SubscribeRequestDetailsDTO());
            case GET_MESSAGES:
                return get(UseCaseType.GET_MESSAGES, new GetMessagesDetailsDTO());
            case SEND_MESSAGE:
                SendMessageDetailsDTO sendMessageDetailsDTO = new SendMessageDetailsDTO(platformUser.getUsername(), messages.getString("client.version"));
                sendMessageDetailsDTO.setRequestMessageType(RequestMessageType.CLIENT_INQUIRY);
                return get(UseCaseType.SEND_MESSAGE, sendMessageDetailsDTO);
            case SEND_SYNCHRONOUS_MESSAGE:
                SendMessageDetailsDTO synchronousMessageDetailsDTO = new SendMessageDetailsDTO(platformUser.getUsername(), messages.getString("client.version"));
                synchronousMessageDetailsDTO.setRequestMessageType(RequestMessageType.OFFER);
                return get(UseCaseType.SEND_SYNCHRONOUS_MESSAGE, synchronousMessageDetailsDTO);
            case GET_DOCUMENT:
                return get(UseCaseType.GET_DOCUMENT, new GetDocumentDetailsDTO());
            case GET_TENDER_IDS:
                // These use cases ignore requestDTO in the two-argument get, so null is passed.
                return get(UseCaseType.GET_TENDER_IDS, null);
            case GET_OSCI_TRANSFER_ID:
                return get(UseCaseType.GET_OSCI_TRANSFER_ID, null);
            default:
                throw new IllegalStateException(String.format("Invalid UseCaseType %s", useCaseType));
        }
    }

    /**
     * Builds the SOAP-Message-String for the given usecase. To authenticate the user with different identity a
     * {@link SubscribeRequestDetailsDTO} with its own platform user can be passed too.
     *
     * @param useCaseType the usecase type. See {@link UseCaseType} for list.
     * @param requestDTO the request details of the usecase, e.g. the result of
     *                   {@link org.nordadex.compliance.client.usecase.base.messageprocessing.service.SoapMessageFactory#get(UseCaseType)}
     * @param <T>        type of the request details
     * @return a RequestDetailsDTO which contains information of request
     */
    public <T> RequestDetailsDTO get(UseCaseType useCaseType, T requestDTO) {
        PlatformUserDTO platformUser = TestClientSession.get().getPlatformAndUser().getUser();
        // Each case casts requestDTO to its own DTO type, and a different type throws
        // ClassCastException. For SUBSCRIBE, a null DTO fails as soon as its user is read.
        switch (useCaseType) {
            case SUBSCRIBE:
                // Das übergebene SubscribeRequestDetailsDTO kann einen eigenen PlatformUser mitbringen.
                // Dann wird sich nicht mit den SystemUserDaten angemeldet.
                SubscribeRequestDetailsDTO subscribeRequestDetailsDTO = (SubscribeRequestDetailsDTO) requestDTO;
                platformUser = subscribeRequestDetailsDTO.getPlatformUserDTO() != null ? subscribeRequestDetailsDTO.getPlatformUserDTO() : platformUser;
                return new RequestDetailsDTO(useCaseType, SoapMessageWrapper.getSoapMessageAsString(platformUser,
                        getRequestService().createSubscriptionRequest(subscribeRequestDetailsDTO)));
            case GET_MESSAGES:
                return new RequestDetailsDTO(useCaseType, SoapMessageWrapper.getSoapMessageAsString(platformUser,
                        getRequestService().createGetMessagesRequest((GetMessagesDetailsDTO) requestDTO)));
            case SEND_MESSAGE:
            // Both send cases build the same message. They differ only in the RequestMessageType
            // set on the DTO by the one-argument get.
            case SEND_SYNCHRONOUS_MESSAGE:
                return new RequestDetailsDTO(useCaseType, SoapMessageWrapper.getSoapMessageAsString(platformUser, getRequestService().createSendMessageRequest((SendMessageDetailsDTO) requestDTO)));
            case GET_DOCUMENT:
                return new RequestDetailsDTO(useCaseType, SoapMessageWrapper.getSoapMessageAsString(platformUser, getRequestService().createGetDocumentRequest((GetDocumentDetailsDTO) requestDTO)));
            case GET_TENDER_IDS:
                return new RequestDetailsDTO(useCaseType, SoapMessageWrapper.getSoapMessageAsString(platformUser, getRequestService().createGetTenderIds()));
            case GET_OSCI_TRANSFER_ID:
                // requestDTO is ignored here. The DTO is always built from the session user and
                // the client.version resource, read through Wicket's ResourceModel rather than the
                // bundle field.
                return new RequestDetailsDTO(useCaseType, SoapMessageWrapper.getSoapMessageAsString(platformUser, getRequestService().createGetOsciTransferIdRequest(new GetOsciTransferIdDTO(platformUser.getUsername(), new ResourceModel("client.version").getObject()))));
            default:
                throw new IllegalStateException(String.format("Invalid UseCaseType %s", useCaseType));
        }
    }

    /**
     * Returns the request service
     *
     * @return {@link IRequestService} for the version selected in the {@link TestClientSession#getVersion() TestClientSession}
     */
    private IRequestService getRequestService() {
        // The version is read from the session on every call, so the message format follows the
        // currently selected version.
        return serviceLocator.getRequestService(TestClientSession.get().getVersion());
    }


    /**
     * Creates an actual {@link SOAPMessage SOAPMessage} from a String.
     *
     * @param soapMessageAsString The String, return value of {@link #get(UseCaseType, Object)}, which includes the complete message.
     * @return the {@link SOAPMessage}
     */
    public SOAPMessage toSoapMessage(String soapMessageAsString) {
        try {
            // The string must hold a SOAP 1.2 envelope. Parse failures surface as
            // SoapMessageCreationException.
            MessageFactory factory = MessageFactory.newInstance("SOAP 1.2 Protocol");
            SOAPMessage message = factory.createMessage(new MimeHeaders(),
                    new ByteArrayInputStream(soapMessageAsString.getBytes(Charset.forName("UTF-8"))));
            handleAttachments(message);
            return message;
        } catch (SOAPException | IOException e) {
            throw new SoapMessageCreationException("Aus dem XML konnte keine valide SOAP-Nachricht erstellt werden", e);
        }
    }

    /**
     * Looks inside the SOAP-Body's "attachmentMTOM" elements for the attachment content: either the bytes, written as
     * "[b1, b2, ...]", or a path-entry, which indicates a file.
     * The content is added to the SOAP message as an attachment, the original entry is removed
     * and an xop:Include reference to the attachment is added to the element.
     *
     * @param soapMessage The actual message which may contain attachments inside the body
     * @throws SOAPException if anything with the SOAP fails
     */
    private void handleAttachments(SOAPMessage soapMessage) throws SOAPException {
        SOAPBody body = soapMessage.getSOAPPart().getEnvelope().getBody();
        NodeList nodeList = body.getElementsByTagNameNS("http://nordadex.org/datatypes/xsd/4/mtom", "attachmentMTOM");


        // The NodeList is live, but only the children of each match are replaced. The added
        // xop:Include does not match this name, so the length stays fixed while the loop runs.
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element element = (Element) nodeList.item(i);
            // The content must be a single text node; an element with no child fails here.
            String elementContent = element.getFirstChild().getNodeValue();
            UUID ref = UUID.randomUUID(); // Als ref wird eine UUID mitgegeben. Damit kann das Dokument zugeordnet werden.
            // Anything not starting with "[" is treated as a file path.
            if (!elementContent.startsWith("[")) {
                attachFromPath(soapMessage, elementContent, ref);
            } else {
                attachFromByteList(soapMessage, elementContent, ref);
            }

            SOAPBodyElement bodyElement = (SOAPBodyElement) element;

            // The same UUID is used as the part's Content-ID and in the href, which links the
            // xop:Include to its attachment. The header carries it in angle brackets, the cid: URL
            // bare.
            bodyElement.removeContents();
            bodyElement.addChildElement("Include", "xop", "http://www.w3.org/2004/08/xop/include")
                    .setAttribute("href", "cid:" + ref.toString());

        }
    }

    private void attachFromByteList(SOAPMessage soapMessage, String elementContent, UUID ref) throws SOAPException {
        // This parses the Arrays.toString form of a byte array: "[12, -3, 127]" becomes {12, -3,
        // 127}. Each value must be in the signed range -128..127, or NumberFormatException is
        // thrown. "[]" leaves one empty token, which also throws.
        String bytesString[] = elementContent.substring(1, elementContent.length() - 1).split(", ");
        byte[] bytes = new byte[bytesString.length];
        for (int j = 0; j < bytes.length; j++) {
            bytes[j] = Byte.parseByte(bytesString[j]);
        }

        try (ByteArrayInputStream is = new ByteArrayInputStream(bytes)) {
            AttachmentPart attachment = soapMessage.createAttachmentPart();
            attachment.setContentId(convertContendId(ref.toString()));
            // Byte-list attachments go out as octet-stream with binary transfer encoding; path
            // attachments use application/xop+xml instead.
            attachment.setRawContent(is, "application/octet-stream");
            attachment.setMimeHeader("Content-Transfer-Encoding", "binary");
            soapMessage.addAttachmentPart(attachment);
        } catch (IOException e) {
            throw new IllegalStateException("Error reading attachment");
        }
    }

    private void attachFromPath(SOAPMessage soapMessage, String elementContent, UUID ref) throws SOAPException {
        final InputStream is;
        try {
            is = new FileInputStream(elementContent);
        } catch (final IOException e) {
            throw new RuntimeException(MessageFormat.format("Der Pfad zum Anhang {0} ist nicht korrekt.", elementContent), e);
        }

        final AttachmentPart attachment = soapMessage.createAttachmentPart();
        attachment.setRawContent(is, "application/xop+xml");
        attachment.setContentId(convertContendId(ref.toString()));
        soapMessage.addAttachmentPart(attachment);
    }

    /**
     * Example: "abc" becomes "<abc>", the bracketed form a MIME Content-ID header carries.
     */
    private String convertContendId(String contentId) {
        return "<" + contentId + ">";
    }
}
