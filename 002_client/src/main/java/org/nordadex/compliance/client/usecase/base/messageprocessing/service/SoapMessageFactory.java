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
    public RequestDetailsDTO get(final UseCaseType useCaseType) {

        final PlatformUserDTO platformUser = TestClientSession.get().getPlatformAndUser().getUser();
        switch (useCaseType) {
            case SUBSCRIBE:
                return get(UseCaseType.SUBSCRIBE, new SubscribeRequestDetailsDTO());
            case GET_MESSAGES:
                return get(UseCaseType.GET_MESSAGES, new GetMessagesDetailsDTO());
            case SEND_MESSAGE:
                final SendMessageDetailsDTO sendMessageDetailsDTO = new SendMessageDetailsDTO(platformUser.getUsername(),
                        this.messages.getString("client.version"));
                sendMessageDetailsDTO.setRequestMessageType(RequestMessageType.CLIENT_INQUIRY);
                return get(UseCaseType.SEND_MESSAGE, sendMessageDetailsDTO);
            case SEND_SYNCHRONOUS_MESSAGE:
                final SendMessageDetailsDTO syncSendMessageDetailsDTO = new SendMessageDetailsDTO(platformUser.getUsername(),
                        this.messages.getString("client.version"));
                syncSendMessageDetailsDTO.setRequestMessageType(RequestMessageType.OFFER);
                return get(UseCaseType.SEND_SYNCHRONOUS_MESSAGE, syncSendMessageDetailsDTO);
            case GET_DOCUMENT:
                return get(UseCaseType.GET_DOCUMENT, new GetDocumentDetailsDTO());
            case GET_TENDER_IDS:
                return get(UseCaseType.GET_TENDER_IDS, null);
            case GET_OSCI_TRANSFER_ID:
                return get(UseCaseType.GET_OSCI_TRANSFER_ID, null);
            default:
                throw new IllegalStateException(String.format("Invalid UseCaseType %s", useCaseType));
        }
    }

    /**
     * Generates a new SOAP-Message with the given details <code>requestDTO</code>
     *
     * @param useCaseType   the {@link UseCaseType requested type} of the message.
     * @param requestDTO    the details of the message to generate
     * @param <T>           the specific details class
     * @return a {@link RequestDetailsDTO RequestDetailsDTO} with all the necessary values
     */
    public <T> RequestDetailsDTO get(final UseCaseType useCaseType, final T requestDTO) {
        PlatformUserDTO platformUser = TestClientSession.get().getPlatformAndUser().getUser();

        switch (useCaseType) {
            case SUBSCRIBE:
                SubscribeRequestDetailsDTO subscribeRequestDetailsDTO = (SubscribeRequestDetailsDTO) requestDTO;
                if (subscribeRequestDetailsDTO.getPlatformUserDTO() != null) {
                    platformUser = subscribeRequestDetailsDTO.getPlatformUserDTO();
                }
                return new RequestDetailsDTO(useCaseType,
                        SoapMessageWrapper.getSoapMessageAsString(platformUser,
                                getRequestService().createSubscriptionRequest(subscribeRequestDetailsDTO)));
            case GET_MESSAGES:
                return new RequestDetailsDTO(useCaseType,
                        SoapMessageWrapper.getSoapMessageAsString(platformUser,
                                getRequestService().createGetMessagesRequest((GetMessagesDetailsDTO) requestDTO)));
            case SEND_MESSAGE:
            case SEND_SYNCHRONOUS_MESSAGE:
                return new RequestDetailsDTO(useCaseType,
                        SoapMessageWrapper.getSoapMessageAsString(platformUser,
                                getRequestService().createSendMessageRequest((SendMessageDetailsDTO) requestDTO)));
            case GET_DOCUMENT:
                return new RequestDetailsDTO(useCaseType,
                        SoapMessageWrapper.getSoapMessageAsString(platformUser,
                                getRequestService().createGetDocumentRequest((GetDocumentDetailsDTO) requestDTO)));
            case GET_TENDER_IDS:
                return new RequestDetailsDTO(useCaseType,
                        SoapMessageWrapper.getSoapMessageAsString(platformUser,
                                getRequestService().createGetTenderIds()));
            case GET_OSCI_TRANSFER_ID:
                return new RequestDetailsDTO(useCaseType,
                        SoapMessageWrapper.getSoapMessageAsString(platformUser,
                                getRequestService().createGetOsciTransferIdRequest(new GetOsciTransferIdDTO(platformUser.getUsername(),
                                        new ResourceModel("client.version").getObject()))));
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
        return serviceLocator.getRequestService(TestClientSession.get().getVersion());
    }

    /**
     * Creates an actual {@link SOAPMessage SOAPMessage} from a String.
     *
     * @param soapMessageAsString The String, return value of {@link #get(UseCaseType, Object)}, which includes the complete message.
     * @return the {@link SOAPMessage}
     */
    public SOAPMessage toSoapMessage(final String soapMessageAsString) {
        try {
            final MessageFactory factory = MessageFactory.newInstance("SOAP 1.2 Protocol");
            final SOAPMessage soapMessage = factory.createMessage(new MimeHeaders(), new ByteArrayInputStream(soapMessageAsString.getBytes(Charset.forName("UTF-8"))));
            handleAttachments(soapMessage);
            return soapMessage;
        } catch (final SOAPException | IOException e) {
            throw new SoapMessageCreationException("Aus dem XML konnte keine valide SOAP-Nachricht erstellt werden", e);
        }
    }

    /**
     * Looks inside the SOAP-Body's "attachmentMTOM" elements for path-entries inside said element.
     * The path entry indicates a file.
     * The file is added to the SOAP message as an attachment, the original file-entry is removed
     * and an xop:Include reference to the attachment is added to the element.
     *
     * @param soapMessage The actual message which may contain attachments inside the body
     * @throws SOAPException if anything with the SOAP fails
     */
    private void handleAttachments(final SOAPMessage soapMessage) throws SOAPException {
        final SOAPBody body = soapMessage.getSOAPPart().getEnvelope().getBody();
        final NodeList nodeList = body.getElementsByTagNameNS("http://nordadex.org/datatypes/xsd/4/mtom", "attachmentMTOM");

        for (int i = 0; i < nodeList.getLength(); i++) {
            final Element element = (Element) nodeList.item(i);
            final String elementContent = element.getFirstChild().getNodeValue();

            final InputStream is;
            try {
                is = new FileInputStream(elementContent);
            } catch (final IOException e) {
                throw new RuntimeException(MessageFormat.format("Der Pfad zum Anhang {0} ist nicht korrekt.", elementContent), e);
            }

            final AttachmentPart attachment = soapMessage.createAttachmentPart();

            attachment.setRawContent(is, "application/xop+xml");
            final UUID ref = UUID.randomUUID();
            attachment.setContentId(ref.toString());
            soapMessage.addAttachmentPart(attachment);

            final SOAPBodyElement bodyElement = (SOAPBodyElement) element;
            bodyElement.removeContents();
            bodyElement.addChildElement("Include", "xop", "http://www.w3.org/2004/08/xop/include")
                    .setAttribute("href", "cid:" + ref.toString());
        }
    }

}
