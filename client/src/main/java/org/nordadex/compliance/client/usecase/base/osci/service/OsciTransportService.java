/*
 * Builds an OSCI StoreDelivery carrying a tender submission and sends it to an intermediary.
 * createOsciTransportDetailsFromBusinessMessage fills an OsciTransportDetailsDTO from a stored
 * business message: its OSCI information, the request type, the rendered payload XML, a transfer
 * id obtained remotely, and the intermediary and addressee certificates fetched as documents.
 * sendStoreDelivery takes such a DTO and validates it. It then makes two round trips to the
 * intermediary: first a GetMessageId dialog, then the delivery itself. The response is passed to
 * OsciResponseProcessingService, whose result is returned.
 */
package org.nordadex.compliance.client.usecase.base.osci.service;

import de.osci.helper.Tools;
import de.osci.osci12.OSCIException;
import de.osci.osci12.common.DialogHandler;
import de.osci.osci12.encryption.OSCICipherException;
import de.osci.osci12.messageparts.Content;
import de.osci.osci12.messageparts.ContentContainer;
import de.osci.osci12.messageparts.EncryptedDataOSCI;
import de.osci.osci12.messagetypes.GetMessageId;
import de.osci.osci12.messagetypes.ResponseToGetMessageId;
import de.osci.osci12.messagetypes.ResponseToStoreDelivery;
import de.osci.osci12.messagetypes.StoreDelivery;
import de.osci.osci12.roles.Addressee;
import de.osci.osci12.roles.Intermed;
import de.osci.osci12.roles.OSCIRoleException;
import de.osci.osci12.roles.Originator;
import de.osci.osci12.samples.impl.crypto.PKCS12Decrypter;
import de.osci.osci12.samples.impl.crypto.PKCS12Signer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.inject.Inject;
import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.util.file.Files;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.nordadex._4.NordaDex4BusinessMessageParser;
import org.nordadex.api.IRequestService;
import org.nordadex.api.IResponseService;
import org.nordadex.api.MessageTransformer;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.api.domain.MessageInfoDTO;
import org.nordadex.api.domain.OsciInformationDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.RequestMessageType;
import org.nordadex.api.domain.request.SendMessageDetailsDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.crypto.CryptoConverter;
import org.nordadex.compliance.client.crypto.Cryptography;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.persistence.usecase.repository.BusinessMessageRepository;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.WebserviceConnectionException;
import org.nordadex.compliance.client.usecase.base.osci.domain.OsciTransportDetailsDTO;
import org.nordadex.compliance.client.usecase.base.osci.exception.OsciInvalidMessageTypeException;
import org.nordadex.compliance.client.usecase.base.osci.exception.OsciTransportErrorCode;
import org.nordadex.compliance.client.usecase.base.osci.exception.OsciTransportException;
import org.nordadex.compliance.client.usecase.base.osci.exception.OsciTransportParameterNotFoundException;
import org.nordadex.compliance.client.usecase.getdocument.service.GetDocumentService;
import org.nordadex.compliance.client.usecase.getoscitransferid.domain.OsciTransferIdDTO;
import org.nordadex.compliance.client.usecase.getoscitransferid.service.GetOsciTransferIdService;
import org.nordadex.locator.ServiceLocator;
import org.nordadex.locator.NordadexClientInterfaceVersion;

@Service
@Transactional
public class OsciTransportService {

    /**
     * Format template shared by requestOsciTransferId and defineRequestMessageType; the enum name
     * fills %s, so a type named X gives "The message type X doesn't contain any osci information".
     */
    public static final String MESSAGE_INVALID_MESSAGE_TYPE = "The message type %s doesn't contain any osci information";
    @Inject
    private OsciResponseProcessingService osciResponseProcessingService;

    /**
     * Supplies the request and response services that match a given client interface version.
     */
    @Inject
    private ServiceLocator serviceLocator;

    @Inject
    private BusinessMessageRepository businessMessageRepository;

    @Inject
    private GetDocumentService getDocumentService;

    @Inject
    private GetOsciTransferIdService getOsciTransferIdService;

    @Inject
    private NordaDex4BusinessMessageParser businessMessageParser;

    /**
     * Checked failures reach the caller only as the two declared exception types, while I/O
     * failures escape as UncheckedIOException. A parameter error is raised before any network
     * call. The intermediary is contacted once while the StoreDelivery is built and once when it
     * is sent.
     */
    public OsciTransportDetailsDTO sendStoreDelivery(OsciTransportDetailsDTO deliveryDetails)
            throws OsciTransportException, OsciTransportParameterNotFoundException {

        // Runs first so that missing certificates, URI or ids are reported by name, rather than
        // surfacing later as a certificate-parsing or URI failure.
        validateParameter(deliveryDetails);

        Addressee addressee = createAddressee(deliveryDetails.getIntermediaryDetails().getAddresseeCertificate());
        Intermed intermediary = createIntermediary(deliveryDetails.getIntermediaryDetails().getIntermediaryCertificate(), deliveryDetails.getIntermediaryDetails().getIntermediaryURI());
        // This call already talks to the intermediary, because it fetches the message id the
        // StoreDelivery must carry.
        StoreDelivery storeDelivery = createStoreDelivery(addressee, intermediary, deliveryDetails.getOsciTransferId());

        // The payload is always hybrid-encrypted for the addressee. The transport flag below only
        // decides whether a second layer, encrypted for the intermediary, wraps it.
        ContentContainer payload = createPayload(deliveryDetails);

        try {
            if (deliveryDetails.getIntermediaryDetails().isUseTransportEncryption()) {
                storeDelivery.addEncryptedData(encryptForTransport(payload, intermediary));
            } else {
                storeDelivery.addContentContainer(payload);
            }
        } catch (OSCIRoleException e) {
            // addEncryptedData and addContentContainer both report role problems, which are mapped
            // to the generic OSCI processing code.
            throw new OsciTransportException(OsciTransportErrorCode.PROCESSING_OSCI, e);
        }

        return sendAndProcessResponse(storeDelivery, deliveryDetails);
    }

    public boolean hasOsciSubmission(String messageDetails) {
        // A null result from the parser means the message details contain no OSCI submission node.
        return businessMessageParser.parseOsciSubmissionNode(messageDetails) != null;
    }

    /**
     * Field order matters: version, user, tendering id and request type must be set before the
     * payload is rendered, because createPayloadAsPrettifiedStringFor reads them from the same
     * DTO.
     */
    public OsciTransportDetailsDTO createOsciTransportDetailsFromBusinessMessage(long businessMessageId, PlatformUserDTO user,
            NordadexClientInterfaceVersion version) throws WebserviceConnectionException {

        BusinessMessage businessMessage = businessMessageRepository.findOne(businessMessageId);
        // Parsing uses the response service of the current session's version, not the version
        // argument, which is used only for rendering the payload.
        OsciInformationDTO osciInformation = getResponseService().getOsciInformationFrom(businessMessage.getDetails());

        OsciTransportDetailsDTO osciTransportDetails = new OsciTransportDetailsDTO();
        osciTransportDetails.setNordadexVersion(version);
        osciTransportDetails.setPlatformUserDTO(user);
        osciTransportDetails.setIntermediaryDetails(osciInformation.getIntermediaryDetails());
        osciTransportDetails.setTenderingProcedureId(osciInformation.getTenderingProcedureId());
        // ITT becomes OFFER and ITP becomes PARTICIPATION. Any other type throws
        // OsciInvalidMessageTypeException here, before the transfer id is requested.
        osciTransportDetails.setRequestMessageType(defineRequestMessageType(businessMessage.getType()));
        osciTransportDetails.setRequestXml(createPayloadAsPrettifiedStringFor(osciTransportDetails));

        // Remote call. The id returned is later used as the StoreDelivery subject.
        OsciTransferIdDTO osciTransferIdResponse = requestOsciTransferId(businessMessage, user);
        osciTransportDetails.setOsciTransferId(osciTransferIdResponse.getOsciTransferId());

        String intermediaryPublicKeyReference = osciInformation.getIntermediaryDetails().getIntermediaryPublicKeyReference();
        String addresseePublicKeyReference = osciInformation.getIntermediaryDetails().getAddresseePublicKeyReference();

        // Certificates are stored as documents referenced by key. If the lookup returns null, the
        // certificate field is left unset, and sendStoreDelivery would later reject the DTO in
        // validateParameter.
        AttachmentDTO intermediaryCertificate = getDocumentService.getDocument(intermediaryPublicKeyReference, user);
        if (intermediaryCertificate != null) {
            try {
                osciTransportDetails.getIntermediaryDetails().setIntermediaryCertificate(
                        Files.readBytes(intermediaryCertificate.getAttachmentFile())
                );
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        AttachmentDTO addresseeCertificate = getDocumentService.getDocument(addresseePublicKeyReference, user);
        if (addresseeCertificate != null) {
            try {
                osciTransportDetails.getIntermediaryDetails().setAddresseeCertificate(
                        Files.readBytes(addresseeCertificate.getAttachmentFile())
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return osciTransportDetails;
    }

    /**
     * Requires a non-null version and platform user on the DTO, since both are dereferenced to
     * build the SendMessageDetailsDTO; the version's string form is passed alongside the username.
     */
    public String createPayloadAsPrettifiedStringFor(OsciTransportDetailsDTO osciTransportDetails) {
        NordadexClientInterfaceVersion nordadexVersion = osciTransportDetails.getNordadexVersion();
        IRequestService requestService = serviceLocator.getRequestService(nordadexVersion);

        SendMessageDetailsDTO details = new SendMessageDetailsDTO(osciTransportDetails.getPlatformUserDTO().getUsername(),
                nordadexVersion.getString()
        );
        details.setRequestMessageType(osciTransportDetails.getRequestMessageType());
        details.setAttachments(osciTransportDetails.getAttachmentsDTO().getAttachmentDTOs());
        details.setTenderId(osciTransportDetails.getTenderingProcedureId());

        // The request service for that version produces the DOM, which is then serialised in
        // prettified form; sendStoreDelivery later encrypts that string as the payload.
        Document osciPayloadDocument = requestService.createOsciPayload(details);
        return MessageTransformer.getAsPrettifiedString(osciPayloadDocument);
    }

    /**
     * Wraps the already addressee-encrypted container in an EncryptedDataOSCI layer keyed to the
     * intermediary's certificate. Each library exception is translated to its own error code,
     * except IOException, which is rethrown unchecked.
     */
    private EncryptedDataOSCI encryptForTransport(ContentContainer payload, Intermed intermediary) throws OsciTransportException {
        try {
            EncryptedDataOSCI encryptedData = new EncryptedDataOSCI(payload);
            encryptedData.encrypt(intermediary);
            return encryptedData;
        } catch (NoSuchAlgorithmException e) {
            throw new OsciTransportException(OsciTransportErrorCode.NO_SUCH_ALGORITHM, e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (OSCIRoleException e) {
            throw new OsciTransportException(OsciTransportErrorCode.PROCESSING_OSCI, e);
        } catch (OSCICipherException e) {
            throw new OsciTransportException(OsciTransportErrorCode.PROCESSING_ENCRYPTION, e);
        }
    }

    /**
     * Second network round trip; the response is handed on unchanged, and the returned DTO is
     * whatever the processing service produces.
     */
    private OsciTransportDetailsDTO sendAndProcessResponse(StoreDelivery storeDelivery, OsciTransportDetailsDTO deliveryDetails)
            throws OsciTransportException {

        try {
            ResponseToStoreDelivery responseToStoreDelivery = storeDelivery.send();
            return osciResponseProcessingService.processResponseToStoreDelivery(responseToStoreDelivery, deliveryDetails);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (OSCIException e) {
            throw new OsciTransportException(OsciTransportErrorCode.PROCESSING_OSCI, e);
        } catch (NoSuchAlgorithmException e) {
            throw new OsciTransportException(OsciTransportErrorCode.NO_SUCH_ALGORITHM, e);
        }
    }

    /**
     * Encrypts the request XML with the addressee certificate through Cryptography.encryptHybrid,
     * so only the addressee can read the content the intermediary stores.
     */
    private ContentContainer createPayload(OsciTransportDetailsDTO deliveryDetails) throws OsciTransportException {
        try {
            ContentContainer contentContainer = new ContentContainer();

            String requestXml = deliveryDetails.getRequestXml();
            byte[] addresseeCertificate = deliveryDetails.getIntermediaryDetails().getAddresseeCertificate();

            byte[] encryptedData = Cryptography.encryptHybrid(
                requestXml.getBytes(), CryptoConverter.createX509Certificate(addresseeCertificate)
            );

            // ISO-8859-1 maps each byte 0–255 to the char with the same code, so the binary
            // ciphertext fits into a String without loss: byte 0xE9 becomes U+00E9, and encoding
            // back with the same charset restores 0xE9.
            contentContainer.addContent(new Content(new String(encryptedData, StandardCharsets.ISO_8859_1)));
            return contentContainer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported. A DTO missing both the
     * tendering id and the addressee certificate yields MISSING_TENDERING_PROCEDURE_ID. Strings
     * fail when null, empty or whitespace only, while certificates fail only when null, so an
     * empty byte array passes here.
     */
    private void validateParameter(OsciTransportDetailsDTO deliveryDetails) throws OsciTransportParameterNotFoundException {
        if (StringUtils.isBlank(deliveryDetails.getTenderingProcedureId())) {
            throw new OsciTransportParameterNotFoundException(OsciTransportErrorCode.MISSING_TENDERING_PROCEDURE_ID);
        } else if (deliveryDetails.getIntermediaryDetails().getAddresseeCertificate() == null) {
            throw new OsciTransportParameterNotFoundException(OsciTransportErrorCode.MISSING_ADDRESSEE_CERTIFICATE);
        } else if (deliveryDetails.getIntermediaryDetails().getIntermediaryCertificate() == null) {
            throw new OsciTransportParameterNotFoundException(OsciTransportErrorCode.MISSING_INTERMEDIARY_CERTIFICATE);
        } else if (StringUtils.isBlank(deliveryDetails.getIntermediaryDetails().getIntermediaryURI())) {
            throw new OsciTransportParameterNotFoundException(OsciTransportErrorCode.MISSING_INTERMEDIARY_URL);
        } else if (StringUtils.isBlank(deliveryDetails.getOsciTransferId())) {
            throw new OsciTransportParameterNotFoundException(OsciTransportErrorCode.MISSING_OSCI_TRANSFER_ID);
        }
    }

    /**
     * The message id has to come from the intermediary before the StoreDelivery can be
     * constructed, hence this order: originator, dialog, message id, then message.
     */
    private StoreDelivery createStoreDelivery(Addressee addressee, Intermed intermediary, String osciTransferId) throws OsciTransportException {
        Originator originator = createOriginator();

        DialogHandler dialogHandler = createDialogHandler(intermediary, originator);

        ResponseToGetMessageId responseToGetMessageId = requestMessageIdFromIntermediary(dialogHandler);
        StoreDelivery storeDelivery = createStoreDeliveryMessage(addressee, dialogHandler, responseToGetMessageId.getMessageId());

        // The subject carries the OSCI transfer id.
        storeDelivery.setSubject(osciTransferId);
        return storeDelivery;
    }

    /**
     * Both timestamp quality flags are set to false for creation and reception. A role failure
     * while constructing the message is reported as a missing addressee certificate.
     */
    private StoreDelivery createStoreDeliveryMessage(Addressee addressee, DialogHandler dialogHandler, String messageId) throws OsciTransportException {
        try {
            StoreDelivery storeDelivery = new StoreDelivery(dialogHandler, addressee, messageId);
            storeDelivery.setQualityOfTimeStampCreation(false);
            storeDelivery.setQualityOfTimeStampReception(false);
            return storeDelivery;
        } catch (OSCIRoleException e) {
            throw new OsciTransportException(OsciTransportErrorCode.MISSING_ADDRESSEE_CERTIFICATE, e);
        } catch (NoSuchAlgorithmException e) {
            throw new OsciTransportException(OsciTransportErrorCode.NO_SUCH_ALGORITHM, e);
        }

    }

    private Addressee createAddressee(byte[] addresseeCertificate) throws OsciTransportException {
        try {
            // The first constructor argument is null, so the addressee is built from this single
            // certificate; unparsable bytes give PROCESSING_CERTIFICATE.
            return new Addressee(null, Tools.createCertificate(addresseeCertificate));
        } catch (CertificateException e) {
            throw new OsciTransportException(OsciTransportErrorCode.PROCESSING_CERTIFICATE, e);
        }
    }

    /**
     * Sends a GetMessageId request over the given dialog and returns the intermediary's reply,
     * whose message id seeds the StoreDelivery.
     */
    private ResponseToGetMessageId requestMessageIdFromIntermediary(DialogHandler dialogHandler) throws OsciTransportException {
        try {
            GetMessageId getMessageId = new GetMessageId(dialogHandler);
            return getMessageId.send();
        } catch (NoSuchAlgorithmException e) {
            throw new OsciTransportException(OsciTransportErrorCode.NO_SUCH_ALGORITHM, e);
        } catch (OSCIException e) {
            throw new OsciTransportException(OsciTransportErrorCode.PROCESSING_OSCI, e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Dialog-level signing and encryption are switched off, so any encryption of the content comes
     * only from createPayload and, optionally, encryptForTransport. Each dialog gets a new
     * HttpTransport instance.
     */
    private DialogHandler createDialogHandler(Intermed intermediary, Originator originator) {
        DialogHandler dialogHandler = new DialogHandler(originator, intermediary, new HttpTransport());
        dialogHandler.setCreateSignatures(false);
        dialogHandler.setEncryption(false);
        return dialogHandler;
    }

    /**
     * Both PKCS#12 keystores are loaded through getResourceAsStream with a path that has no
     * leading slash, so they resolve relative to this class's package on the classpath. Keystore,
     * certificate, algorithm and key-recovery failures each map to a distinct error code.
     */
    private Originator createOriginator() throws OsciTransportException {
        try {
            PKCS12Signer signer = new PKCS12Signer(getClass().getResourceAsStream("certificate/test_alice_signature.p12"), "<KEYSTORE_PASSWORD>");
            PKCS12Decrypter decrypter = new PKCS12Decrypter(getClass().getResourceAsStream("certificate/test_alice_cypher.p12"), "<KEYSTORE_PASSWORD>");

            return new Originator(signer, decrypter);
        } catch (KeyStoreException e) {
            throw new OsciTransportException(OsciTransportErrorCode.KEY_STORE, e);
        } catch (CertificateException e) {
            throw new OsciTransportException(OsciTransportErrorCode.PROCESSING_ORIGINATOR_CERTIFICATE, e);
        } catch (NoSuchAlgorithmException e) {
            throw new OsciTransportException(OsciTransportErrorCode.NO_SUCH_ALGORITHM, e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (UnrecoverableKeyException e) {
            throw new OsciTransportException(OsciTransportErrorCode.UNRECOVERABLE_KEY, e);
        }
    }

    /**
     * Certificate and URI problems get separate codes; a URL that does not parse as a URI, for
     * example one containing a space, gives INVALID_INTERMEDIARY_URL.
     */
    private Intermed createIntermediary(byte[] certificate, String url) throws OsciTransportException {
        try {
            X509Certificate intermediaryCertificate = Tools.createCertificate(certificate);
            return new Intermed(null, intermediaryCertificate, new URI(url));
        } catch (CertificateException e) {
            throw new OsciTransportException(OsciTransportErrorCode.PROCESSING_INTERMEDIARY_CERTIFICATE, e);
        } catch (URISyntaxException e) {
            throw new OsciTransportException(OsciTransportErrorCode.INVALID_INTERMEDIARY_URL, e);
        }
    }

    /**
     * The message id parsed from the business message details is the key for the lookup. ITP asks
     * for a participation-submission id, ITT for an offer-submission id, and any other type throws
     * OsciInvalidMessageTypeException.
     */
    private OsciTransferIdDTO requestOsciTransferId(BusinessMessage businessMessage, PlatformUserDTO user) throws WebserviceConnectionException {
        BusinessMessageType type = businessMessage.getType();
        MessageInfoDTO messageInfo = getResponseService().parseMessageInfo(businessMessage.getDetails());

        OsciTransferIdDTO osciTransferId;
        if (type.equals(BusinessMessageType.ITP)) {
            osciTransferId = getOsciTransferIdService.getForParticipationSubmission(messageInfo.getMessageId(), user);
        } else if (type.equals(BusinessMessageType.ITT)) {
            osciTransferId = getOsciTransferIdService.getForOfferSubmission(messageInfo.getMessageId(), user);
        } else {
            throw new OsciInvalidMessageTypeException(String.format(MESSAGE_INVALID_MESSAGE_TYPE, type.name()));
        }
        return osciTransferId;
    }

    /**
     * Shares the same two accepted types as requestOsciTransferId, so both fail the same way on an
     * unsupported type.
     */
    private RequestMessageType defineRequestMessageType(BusinessMessageType type) {
        if (type.equals(BusinessMessageType.ITT)) {
            return RequestMessageType.OFFER;
        } else if (type.equals(BusinessMessageType.ITP)) {
            return RequestMessageType.PARTICIPATION;
        } else {
            throw new OsciInvalidMessageTypeException(String.format(MESSAGE_INVALID_MESSAGE_TYPE, type.name()));
        }
    }

    private IResponseService getResponseService() {
        // The interface version comes from the current TestClientSession, so this needs an active
        // session when it is called.
        return serviceLocator.getResponseService(TestClientSession.get().getVersion());
    }
}
