/*
 * Builds and serves an in-memory set of procurement server messages for a stub server, with no
 * database behind it. At startup `generateMessages` asks the user and tendering stub services for
 * every user and their subscribed procedures. It stores nine generated messages per procedure in a
 * map keyed by user ID and then by tender ID. The `createAndSave*` methods add further receipt
 * messages later, and the `find*` methods look messages up by the random message ID in each
 * header. Every stored bundle gets an order number from the shared `messageId` counter, and
 * `findNewMessageBundlesByUserId` sorts on that number. The map and the counter are plain fields
 * with no locking, so all calls share one mutable state.
 */
package org.nordadex.compliance.server.stub;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.URLDataSource;
import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.RandomUtils;
import org.springframework.stereotype.Service;
import org.nordadex._interface.xsd._4.AbstractServerMessage;
import org.nordadex._interface.xsd._4.Attachment;
import org.nordadex._interface.xsd._4.CredentialItem;
import org.nordadex._interface.xsd._4.InvitationToParticipationMessageType;
import org.nordadex._interface.xsd._4.InvitationToTenderMessageType;
import org.nordadex._interface.xsd._4.MessageHeader;
import org.nordadex._interface.xsd._4.MessageInfo;
import org.nordadex._interface.xsd._4.OfferDeliveryReceiptMessageType;
import org.nordadex._interface.xsd._4.OfferWithdrawalDeliveryReceiptMessageType;
import org.nordadex._interface.xsd._4.ParticipationDeliveryReceiptMessageType;
import org.nordadex._interface.xsd._4.ParticipationWithdrawalDeliveryReceiptMessageType;
import org.nordadex._interface.xsd._4.ResultNoticeMessageType;
import org.nordadex._interface.xsd._4.SenderInfo;
import org.nordadex._interface.xsd._4.ServerInquiryMessageType;
import org.nordadex._interface.xsd._4.TenderMetaInformationMessageType;
import org.nordadex.codelists.xsd._4.CodeContractType;
import org.nordadex.codelists.xsd._4.CodeCredentialUsage;
import org.nordadex.codelists.xsd._4.CodeProcedureType;
import org.nordadex.codelists.xsd._4.CodeSignatureLevelType;
import org.nordadex.codelists.xsd._4.CodeStatusType;
import org.nordadex.codelists.xsd._4.CodeTimeLimitType;
import org.nordadex.codelists.xsd._4.CodeUploadLimitType;
import org.nordadex.compliance.server.domain.ProcedureDTO;
import org.nordadex.compliance.server.domain.UserDTO;
import org.nordadex.compliance.server.exception.InvalidMessageIdException;
import org.nordadex.compliance.server.exception.InvalidUserMessageRelationException;
import org.nordadex.datatypes.xsd._4.ExistingObjectReference;
import org.nordadex.datatypes.xsd._4.mtom.AttachmentMIMEType;
import org.nordadex.documents.xsd._4.DocumentsPackageContent;
import org.nordadex.documents.xsd._4.DocumentsPackageContentDocument;
import org.nordadex.documents.xsd._4.DocumentsPackageContentProvidedDocument;
import org.nordadex.documents.xsd._4.DocumentsPackageContentRequestedDocument;
import org.nordadex.documents.xsd._4.EncryptionKeyDetails;
import org.nordadex.documents.xsd._4.InquiryDocumentType;
import org.nordadex.documents.xsd._4.InvitationToParticipationDocumentType;
import org.nordadex.documents.xsd._4.InvitationToTenderDocumentType;
import org.nordadex.documents.xsd._4.OfferDeliveryReceiptDocumentType;
import org.nordadex.documents.xsd._4.ParticipationDeliveryReceiptDocumentType;
import org.nordadex.documents.xsd._4.PlatformInformationDetails;
import org.nordadex.documents.xsd._4.ProcedureWideStatusAndTimeLimits;
import org.nordadex.documents.xsd._4.ProcessedOfferDetails;
import org.nordadex.documents.xsd._4.ProcessedParticipationDetails;
import org.nordadex.documents.xsd._4.ProcessedWithdrawalDetails;
import org.nordadex.documents.xsd._4.ResultNoticeDocumentType;
import org.nordadex.documents.xsd._4.TenderMetaInformationDetails;
import org.nordadex.documents.xsd._4.TenderMetaInformationDocumentType;
import org.nordadex.documents.xsd._4.TenderSubmissionDetails;
import org.nordadex.documents.xsd._4.TenderSubmissionDetailsElectronical;
import org.nordadex.documents.xsd._4.TenderSubmissionDetailsOSCI;
import org.nordadex.documents.xsd._4.TimeLimitType;
import org.nordadex.documents.xsd._4.TransformationDetails;
import org.nordadex.documents.xsd._4.UploadLimit;
import org.nordadex.documents.xsd._4.WithdrawalDeliveryReceiptDocumentType;
import org.nordadex.xsd.client_interface.service._4.MsgTypeGetMessagesResponse.MessageBundle;

/**
 * Service implementation for MessageBundle stubs. All messages are held in memory in a {@code Map}, grouped by user
 * and tendering procedure.
 * <p/>
 * No database is used in this implementation; identifiers are generated as {@link java.util.UUID UUIDs}.
 */
@Service
public class MessageStubService {
    /**
     * Random UUID made once when the class loads, so it differs between JVM runs. The same value
     * is used as the OSCI addressee key reference and as the ID of the credential item that
     * carries `addressee_cypher.cer` in the invitation header, which keeps the two linked.
     */
    public static final String ADDRESSEE_PUBLIC_KEY_REFERENCE = UUID.randomUUID().toString();
    /**
     * Random per class load, like the constant above. It is used both as the OSCI intermediary key
     * reference and as the ID of the credential item that carries `intermediary_cypher.cer`.
     */
    public static final String INTERMEDIARY_PUBLIC_KEY_REFERENCE = UUID.randomUUID().toString();
    /**
     * Random per class load. The invitation's single `EncryptionKeyDetails` entry points to it,
     * and the credential item that carries `encryption.cer` uses it as its ID, so the key
     * reference resolves inside the same message.
     */
    public static final String ENCRYPTION_CREDENTIAL_ID = UUID.randomUUID().toString();

    /**
     * Supplies random existing attachments. Their IDs and filenames fill document IDs, receipt
     * references and transformation target names.
     */
    @Inject
    private DocumentStubService documentStubService;

    /**
     * Used only at startup, to list the procedures each user subscribes to.
     */
    @Inject
    private TenderingStubService tenderingStubService;

    /**
     * Used only at startup, to list every user for whom messages are generated.
     */
    @Inject
    private UserStubService userStubService;

    // Data will not be thread safe
    private Map<Long, Map<String, List<MessageBundle>>> messageBundles;

    /**
     * Global counter for response order numbers, shared by all users and procedures. Each use
     * post-increments it, so the bundle receives the current value and the next bundle gets one
     * more. It is reset to 0 only in `generateMessages`.
     */
    private long messageId;

    /**
     * Runs once after injection and rebuilds all data from scratch. Each user gets an inner map
     * even with no procedures, so later `get(userId)` lookups for known users find an entry. Each
     * procedure gets nine bundles in a fixed order. Worked example: with two procedures, the first
     * gets order numbers 0 to 8 (meta information 0, invitation to tender 1, inquiry 2 and so on)
     * and the second gets 9 to 17. Numbers keep counting across users, so the second user's first
     * procedure would start at 18.
     */
    @PostConstruct
    public void generateMessages() {
        // Replacing the map discards every message that was saved before this call.
        messageBundles = new HashMap<>();

        List<UserDTO> users = userStubService.findAll();
        // Resetting here makes order numbers start at 0 on every regeneration.
        messageId = 0;
        for (UserDTO user : users) {

            List<ProcedureDTO> procedures = tenderingStubService.findAllSubscribedBy(user.getId());
            Map<String, List<MessageBundle>> userMessages = new HashMap<>();
            // The inner map is registered before it is filled. The procedure lists added below are
            // therefore reachable through `messageBundles` straight away.
            messageBundles.put(user.getId(), userMessages);
            for (ProcedureDTO procedure : procedures) {
                List<MessageBundle> messagesInProcedure = new ArrayList<>();
                // The map is keyed by tender ID. If two procedures share a tender ID, `put`
                // replaces the earlier list with the later one.
                userMessages.put(procedure.getTenderId(), messagesInProcedure);

                // TenderMetaInformationMessageType
                messagesInProcedure.add(createTenderingMetaInformationMessage(procedure));

                // InvitationToTenderMessageType
                messagesInProcedure.add(createInvitationToTenderMessage(procedure));

                // ServerInquiryMessageType
                messagesInProcedure.add(createMessageBundle(procedure, getServerInquiryMessageType()));

                // ResultNoticeMessageType
                messagesInProcedure.add(createMessageBundle(procedure, getResultNoticeMessageType()));

                // ParticipationWithdrawalDeliveryReceiptMessageType
                messagesInProcedure
                        .add(createMessageBundle(procedure, getParticipationWithdrawalDeliveryReceiptMessageType()));

                // ParticipationDeliveryReceiptMessageType
                messagesInProcedure.add(createMessageBundle(procedure, getParticipationDeliveryReceiptMessageType()));

                // OfferWithdrawalDeliveryReceiptMessageType
                messagesInProcedure.add(createMessageBundle(procedure, getOfferWithdrawalDeliveryReceiptMessageType()));

                // OfferDeliveryReceiptMessageType
                messagesInProcedure.add(createMessageBundle(procedure, getOfferDeliveryReceiptMessageType()));

                // InvitationToParticipationMessageType
                messagesInProcedure.add(createMessageBundle(procedure, getInvitationToParticipationMessageType()));
            }
        }
    }

    // ######################################## START TEST DATA GENERATION #####################################

    private InvitationToParticipationMessageType getInvitationToParticipationMessageType() {
        // Holds two participation document entries. Each comes from its own call to
        // `getDocumentsPackageContent`, so each has its own random attachment and fresh UUID. The
        // header is added afterwards by `createMessageBundle`.
        InvitationToParticipationMessageType invitationToParticipationMessageType =
                new InvitationToParticipationMessageType();
        InvitationToParticipationDocumentType invitationToParticipationDocumentType =
                new InvitationToParticipationDocumentType();
        invitationToParticipationDocumentType.getParticipationDocuments().add(getDocumentsPackageContent());
        invitationToParticipationDocumentType.getParticipationDocuments().add(getDocumentsPackageContent());
        invitationToParticipationMessageType.setDocument(invitationToParticipationDocumentType);
        return invitationToParticipationMessageType;
    }

    /**
     * Returns a new object on each call. The container and withdrawal minimum levels therefore get
     * separate but equal instances with code `NONE`.
     */
    private CodeSignatureLevelType getCodeSignatureLevelType() {
        CodeSignatureLevelType codeSignatureLevelType = new CodeSignatureLevelType();
        codeSignatureLevelType.setCode("NONE");
        codeSignatureLevelType.setName("name");
        return codeSignatureLevelType;
    }

    /**
     * Both key references are the class constants, which the invitation header also uses as
     * credential item IDs, so this OSCI block matches the certificates sent alongside it.
     * Timestamps and transport encryption are switched off.
     */
    private TenderSubmissionDetailsOSCI getTenderSubmissionDetailsOSCI() {
        TenderSubmissionDetailsOSCI submissionDetailsOSCI = new TenderSubmissionDetailsOSCI();
        submissionDetailsOSCI.setIntermediaryURI("http://gov.test.osci.de/osci-manager-entry/externalentry");
        submissionDetailsOSCI.setIntermediarySupportsCryptographicTimestamps(false);
        submissionDetailsOSCI.setUseTransportEncryption(false);
        submissionDetailsOSCI.setAddresseePublicKeyReference(ADDRESSEE_PUBLIC_KEY_REFERENCE);
        submissionDetailsOSCI.setIntermediaryPublicKeyReference(INTERMEDIARY_PUBLIC_KEY_REFERENCE);
        return submissionDetailsOSCI;
    }

    /**
     * The document ID and the transformation target filename come from the same random attachment,
     * so they agree with each other. The provided document's attachment identifier is a fresh UUID
     * and is not tied to that attachment. The file size is always 10, whatever the real file is.
     */
    private DocumentsPackageContent getDocumentsPackageContent() {
        DocumentsPackageContent documentsPackageContent = new DocumentsPackageContent();
        Attachment randomExistingAttachment = documentStubService.getRandomExistingAttachment();
        documentsPackageContent.setDocumentID(randomExistingAttachment.getAttachmentID());
        documentsPackageContent.setDisplayName("displayname");
        documentsPackageContent.setCategory("category");
        documentsPackageContent.setCategorySortIndex(BigInteger.ONE);
        documentsPackageContent.setBelongsToPrimaryContainer(false);
        DocumentsPackageContentDocument documentsPackageContentDocument = new DocumentsPackageContentDocument();
        DocumentsPackageContentProvidedDocument providedDocument = new DocumentsPackageContentProvidedDocument();
        TransformationDetails transformationDetails = new TransformationDetails();
        transformationDetails.setTargetFilename(randomExistingAttachment.getFilename());
        providedDocument.setApplyTransformation(transformationDetails);
        providedDocument.setName("name");
        providedDocument.setFileSize(BigInteger.TEN);
        // The publication date is the moment of generation, not a date taken from the procedure.
        providedDocument.setDateOfPublication(new Date());
        providedDocument.setAttachmentIdentifier(UUID.randomUUID().toString());

        documentsPackageContentDocument.setProvidedDocument(providedDocument);
        documentsPackageContent.setDocument(documentsPackageContentDocument);
        return documentsPackageContent;
    }

    /**
     * The receipt and the receipt report each call `getExistingObjectReference`, so each draws its
     * own random attachment and the two may differ.
     */
    private OfferDeliveryReceiptMessageType getOfferDeliveryReceiptMessageType() {
        OfferDeliveryReceiptMessageType offerDeliveryReceiptMessageType = new OfferDeliveryReceiptMessageType();
        OfferDeliveryReceiptDocumentType offerDeliveryReceiptDocumentType = new OfferDeliveryReceiptDocumentType();
        offerDeliveryReceiptDocumentType.setPlatformSpecificReceipt(getExistingObjectReference());
        offerDeliveryReceiptDocumentType.setPlatformSpecificReceiptReport(getExistingObjectReference());
        offerDeliveryReceiptDocumentType.setProcessedOfferDetails(getProcessedOfferDetails());
        offerDeliveryReceiptMessageType.setDocument(offerDeliveryReceiptDocumentType);
        return offerDeliveryReceiptMessageType;
    }

    /**
     * Same structure as the participation withdrawal receipt: two independent attachment
     * references plus fresh withdrawal details. The header comes from `createMessageBundle`.
     */
    private OfferWithdrawalDeliveryReceiptMessageType getOfferWithdrawalDeliveryReceiptMessageType() {
        OfferWithdrawalDeliveryReceiptMessageType offerWithdrawalDeliveryReceiptMessageType =
                new OfferWithdrawalDeliveryReceiptMessageType();
        WithdrawalDeliveryReceiptDocumentType withdrawalDeliveryReceiptDocumentType =
                new WithdrawalDeliveryReceiptDocumentType();
        withdrawalDeliveryReceiptDocumentType.setPlatformSpecificReceipt(getExistingObjectReference());
        withdrawalDeliveryReceiptDocumentType.setPlatformSpecificReceiptReport(getExistingObjectReference());
        withdrawalDeliveryReceiptDocumentType.setProcessedWithdrawalDetails(getProcessedWithdrawalDetails());
        offerWithdrawalDeliveryReceiptMessageType.setDocument(withdrawalDeliveryReceiptDocumentType);

        return offerWithdrawalDeliveryReceiptMessageType;
    }

    /**
     * Fills the same fields as `createAndSaveParticipationDeliveryReceiptMessage`, but sets no OK
     * marker and no header. The header is set by `createMessageBundle` when this message is
     * wrapped.
     */
    private ParticipationDeliveryReceiptMessageType getParticipationDeliveryReceiptMessageType() {
        ParticipationDeliveryReceiptMessageType participationDeliveryReceiptMessageType =
                new ParticipationDeliveryReceiptMessageType();
        ParticipationDeliveryReceiptDocumentType participationDeliveryReceiptDocumentType =
                new ParticipationDeliveryReceiptDocumentType();

        participationDeliveryReceiptDocumentType.setPlatformSpecificReceipt(getExistingObjectReference());
        participationDeliveryReceiptDocumentType.setPlatformSpecificReceiptReport(getExistingObjectReference());

        ProcessedParticipationDetails processedParticipationDetails = new ProcessedParticipationDetails();
        processedParticipationDetails.setParticipationMessageID(UUID.randomUUID().toString());
        processedParticipationDetails.setProcessedParticipationID(UUID.randomUUID().toString());
        processedParticipationDetails.setReceivedDateTime(new Date());
        processedParticipationDetails.setReceivedInTime(true);
        participationDeliveryReceiptDocumentType.setProcessedParticipationDetails(processedParticipationDetails);
        participationDeliveryReceiptMessageType.setDocument(participationDeliveryReceiptDocumentType);
        return participationDeliveryReceiptMessageType;
    }

    /**
     * The withdrawal details are set before the receipt references here. Each setter fills an
     * independent field, so the order has no effect.
     */
    private ParticipationWithdrawalDeliveryReceiptMessageType getParticipationWithdrawalDeliveryReceiptMessageType() {
        ParticipationWithdrawalDeliveryReceiptMessageType receiptMessageType =
                new ParticipationWithdrawalDeliveryReceiptMessageType();
        WithdrawalDeliveryReceiptDocumentType withdrawalDeliveryReceiptDocumentType =
                new WithdrawalDeliveryReceiptDocumentType();
        ProcessedWithdrawalDetails processedWithdrawalDetails = getProcessedWithdrawalDetails();
        withdrawalDeliveryReceiptDocumentType.setProcessedWithdrawalDetails(processedWithdrawalDetails);
        withdrawalDeliveryReceiptDocumentType.setPlatformSpecificReceipt(getExistingObjectReference());
        withdrawalDeliveryReceiptDocumentType.setPlatformSpecificReceiptReport(getExistingObjectReference());
        receiptMessageType.setDocument(withdrawalDeliveryReceiptDocumentType);
        return receiptMessageType;
    }

    /**
     * The attachment ID and name come from one random attachment, so they belong together. The
     * file size is always 42 and does not reflect that attachment.
     */
    private ExistingObjectReference getExistingObjectReference() {
        ExistingObjectReference existingObjectReference = new ExistingObjectReference();
        Attachment randomExistingAttachment = documentStubService.getRandomExistingAttachment();
        existingObjectReference.setAttachmentIdentifier(randomExistingAttachment.getAttachmentID());
        existingObjectReference.setFileSize(BigInteger.valueOf(42L));
        existingObjectReference.setName(randomExistingAttachment.getFilename());
        return existingObjectReference;
    }

    /**
     * A result notice with fixed subject and body text. The header is added when the message is
     * wrapped.
     */
    private ResultNoticeMessageType getResultNoticeMessageType() {
        ResultNoticeMessageType resultNoticeMessageType = new ResultNoticeMessageType();
        ResultNoticeDocumentType resultNoticeDocumentType = new ResultNoticeDocumentType();
        resultNoticeDocumentType.setSubject("subject");
        resultNoticeDocumentType.setInquiryBody("body");
        resultNoticeMessageType.setDocument(resultNoticeDocumentType);
        return resultNoticeMessageType;
    }

    /**
     * A server inquiry with fixed subject and body text. The header is added by
     * `createMessageBundle`.
     */
    private ServerInquiryMessageType getServerInquiryMessageType() {
        ServerInquiryMessageType serverMessage = new ServerInquiryMessageType();
        InquiryDocumentType inquiryDocumentType = new InquiryDocumentType();
        inquiryDocumentType.setSubject("subject");
        inquiryDocumentType.setInquiryBody("body");
        serverMessage.setDocument(inquiryDocumentType);
        return serverMessage;
    }
    // ######################################## END TEST DATA GENERATION #####################################

    public void saveMessage(UserDTO user, ProcedureDTO procedure, MessageBundle message) {
        // Expects the user to have an entry already, created by `generateMessages` or
        // `findAllMessageBundlesByUserId`. The bundle is stored as given: no order number is
        // assigned, and no header is set here.
        Map<String, List<MessageBundle>> userProcedures = messageBundles.get(user.getId());
        if (userProcedures.containsKey(procedure.getTenderId())) {
            userProcedures.get(procedure.getTenderId()).add(message);
        } else {
            // `Arrays.asList` gives a fixed-size list. Copying it into an `ArrayList` keeps the
            // stored list growable for later `add` calls.
            userProcedures.put(procedure.getTenderId(), new ArrayList<>(Arrays.asList(message)));
        }
    }

    /**
     * Sets a fresh default header on the passed message, which changes the caller's object, and
     * wraps it with the next order number. The bundle is only returned, not stored;
     * `generateMessages` adds it to a list itself.
     */
    public MessageBundle createMessageBundle(ProcedureDTO procedure, AbstractServerMessage serverMessage) {
        MessageBundle messageBundle = new MessageBundle();
        serverMessage.setMessageHeader(createDefaultMessageHeader(procedure));
        messageBundle.setMessage(serverMessage);
        // Post-increment: with the counter at 5, this bundle gets 5 and the counter becomes 6.
        messageBundle.setResponseMessageOrderNumber(BigInteger.valueOf(messageId++));
        return messageBundle;
    }

    /**
     * Builds a participation receipt with its own header, receipt references and details.
     * `saveMessageBundle` then stores it under the user and procedure, creating entries if needed,
     * and the bare message is returned. The stored bundle gets its order number at that point.
     */
    public ParticipationDeliveryReceiptMessageType createAndSaveParticipationDeliveryReceiptMessage(UserDTO user,
                                                                                                    ProcedureDTO procedure) {
        ParticipationDeliveryReceiptMessageType message = new ParticipationDeliveryReceiptMessageType();
        message.setMessageHeader(createDefaultMessageHeader(procedure));
        ParticipationDeliveryReceiptDocumentType document = new ParticipationDeliveryReceiptDocumentType();
        document.setOK("");
        document.setPlatformSpecificReceipt(getExistingObjectReference());
        document.setPlatformSpecificReceiptReport(getExistingObjectReference());
        ProcessedParticipationDetails processedParticipationDetails = new ProcessedParticipationDetails();
        processedParticipationDetails.setParticipationMessageID(UUID.randomUUID().toString());
        processedParticipationDetails.setProcessedParticipationID(UUID.randomUUID().toString());
        processedParticipationDetails.setReceivedDateTime(new Date());
        processedParticipationDetails.setReceivedInTime(true);
        document.setProcessedParticipationDetails(processedParticipationDetails);

        message.setDocument(document);
        // Saving happens after the document is attached, so the stored bundle already holds the
        // complete message.
        saveMessageBundle(user, procedure, message);
        return message;
    }

    /**
     * Builds an offer withdrawal receipt with a fresh header, an OK marker, two independent
     * attachment references and new withdrawal details, and returns the bare message.
     */
    public OfferWithdrawalDeliveryReceiptMessageType createAndSaveOfferWithdrawalReceiptMessage(
            ProcedureDTO procedure) {
        OfferWithdrawalDeliveryReceiptMessageType serverMessage = new OfferWithdrawalDeliveryReceiptMessageType();
        serverMessage.setMessageHeader(createDefaultMessageHeader(procedure));
        WithdrawalDeliveryReceiptDocumentType withdrawalDeliveryReceiptDocumentType =
                new WithdrawalDeliveryReceiptDocumentType();
        withdrawalDeliveryReceiptDocumentType.setOK("");
        withdrawalDeliveryReceiptDocumentType.setPlatformSpecificReceipt(getExistingObjectReference());
        withdrawalDeliveryReceiptDocumentType.setPlatformSpecificReceiptReport(getExistingObjectReference());
        withdrawalDeliveryReceiptDocumentType.setProcessedWithdrawalDetails(getProcessedWithdrawalDetails());
        serverMessage.setDocument(withdrawalDeliveryReceiptDocumentType);
        return serverMessage;
    }

    /**
     * Returns a new object with a fresh UUID as the withdrawal message ID, the current time as the
     * received time, and the in-time flag always true.
     */
    private ProcessedWithdrawalDetails getProcessedWithdrawalDetails() {
        ProcessedWithdrawalDetails processedWithdrawalDetails = new ProcessedWithdrawalDetails();
        processedWithdrawalDetails.setWithdrawalMessageID(UUID.randomUUID().toString());
        processedWithdrawalDetails.setWithdrawalReceivedDateTime(new Date());
        processedWithdrawalDetails.setWithdrawalReceivedInTime(true);
        return processedWithdrawalDetails;
    }

    /**
     * Builds a participation withdrawal receipt the same way as the offer withdrawal receipt and
     * returns the bare message.
     */
    public ParticipationWithdrawalDeliveryReceiptMessageType createAndSaveParticipationWithdrawalReceiptMessage(
            ProcedureDTO procedure) {
        ParticipationWithdrawalDeliveryReceiptMessageType serverMessage =
                new ParticipationWithdrawalDeliveryReceiptMessageType();
        serverMessage.setMessageHeader(createDefaultMessageHeader(procedure));
        WithdrawalDeliveryReceiptDocumentType withdrawalDeliveryReceiptDocumentType =
                new WithdrawalDeliveryReceiptDocumentType();
        withdrawalDeliveryReceiptDocumentType.setOK("");
        withdrawalDeliveryReceiptDocumentType.setPlatformSpecificReceipt(getExistingObjectReference());
        withdrawalDeliveryReceiptDocumentType.setPlatformSpecificReceiptReport(getExistingObjectReference());
        withdrawalDeliveryReceiptDocumentType.setProcessedWithdrawalDetails(getProcessedWithdrawalDetails());
        serverMessage.setDocument(withdrawalDeliveryReceiptDocumentType);
        return serverMessage;
    }

    /**
     * Builds an offer delivery receipt with header, OK marker, receipt references and offer
     * details. It stores the message through `saveMessageBundle`, which gives it the next order
     * number, and returns the bare message.
     */
    public OfferDeliveryReceiptMessageType createAndSaveOfferDeliveryReceiptMessage(UserDTO user,
                                                                                    ProcedureDTO procedure) {
        OfferDeliveryReceiptMessageType message = new OfferDeliveryReceiptMessageType();
        message.setMessageHeader(createDefaultMessageHeader(procedure));
        OfferDeliveryReceiptDocumentType document = new OfferDeliveryReceiptDocumentType();
        document.setOK("");
        document.setPlatformSpecificReceipt(getExistingObjectReference());
        document.setPlatformSpecificReceiptReport(getExistingObjectReference());
        document.setProcessedOfferDetails(getProcessedOfferDetails());
        message.setDocument(document);
        saveMessageBundle(user, procedure, message);
        return message;
    }

    /**
     * Both offer IDs are fresh UUIDs, unrelated to any stored message. The received time is now,
     * and the in-time flag is always true.
     */
    private ProcessedOfferDetails getProcessedOfferDetails() {
        ProcessedOfferDetails processedOfferDetails = new ProcessedOfferDetails();
        processedOfferDetails.setOfferMessageID(UUID.randomUUID().toString());
        processedOfferDetails.setProcessedOfferID(UUID.randomUUID().toString());
        processedOfferDetails.setReceivedDateTime(new Date());
        processedOfferDetails.setReceivedInTime(true);
        return processedOfferDetails;
    }

    /**
     * Wraps the message with the next order number. It relies on `findAllMessageBundlesByUserId`
     * returning the live stored list, which that method creates if missing, so this works even for
     * a user or procedure not seen at startup.
     */
    private void saveMessageBundle(UserDTO user, ProcedureDTO procedure, AbstractServerMessage message) {
        MessageBundle messageBundle = new MessageBundle();
        messageBundle.setResponseMessageOrderNumber(BigInteger.valueOf(messageId++));
        messageBundle.setMessage(message);

        // Adding to the returned list stores the bundle, because the list is the one held in
        // `messageBundles`.
        List<MessageBundle> messages = findAllMessageBundlesByUserId(user.getId(), procedure.getTenderId());
        messages.add(messageBundle);
    }

    /**
     * Takes the order number before building anything, so this bundle's number is the one after
     * the meta information bundle of the same procedure. Random choices mean each generation can
     * differ: the OSCI block is present about half the time, and the single tender document is
     * either provided or requested.
     */
    private MessageBundle createInvitationToTenderMessage(ProcedureDTO procedure) {
        MessageBundle messageBundle = new MessageBundle();
        messageBundle.setResponseMessageOrderNumber(BigInteger.valueOf(messageId++));
        InvitationToTenderMessageType message = new InvitationToTenderMessageType();
        message.setMessageHeader(createDefaultMessageHeader(procedure));
        InvitationToTenderDocumentType document = new InvitationToTenderDocumentType();
        document.setNegotiationRound(BigInteger.ONE);
        TenderSubmissionDetails submissionDetails = new TenderSubmissionDetails();
        TenderSubmissionDetailsElectronical electronical = new TenderSubmissionDetailsElectronical();
        electronical.setOnlyPrimaryContainerAllowed(true);
        electronical.setMinimumSignatureLevelContainer(getCodeSignatureLevelType());
        // One key entry with encryption order 1. Its credential ID matches the first credential
        // item added to the header below.
        electronical.getEncryptionKeies().addAll(createEncryptionKeyDetails(ENCRYPTION_CREDENTIAL_ID));
        electronical.setMinimumSignatureLevelForWithdrawal(getCodeSignatureLevelType());
        // `RandomUtils.nextInt(0, 2)` returns 0 or 1 because the upper bound is exclusive, so OSCI
        // details are set about half the time.
        if (RandomUtils.nextInt(0, 2) == 1) {
            electronical.setOsciSubmission(getTenderSubmissionDetailsOSCI());
        }
        submissionDetails.setElectronicalSubmission(electronical);
        document.setTenderSubmissionDetails(submissionDetails);

        // ##################################### start CREDENTIAL

        MessageHeader messageHeader = message.getMessageHeader();
        // Adding some credentials read from mock certificate files
        messageHeader.getCredentialItems()
                .add(createCredentialItem(ENCRYPTION_CREDENTIAL_ID, getMockFileAsDataHandler("encryption.cer")));
        // Added even when the OSCI block was skipped above, so the header always carries all three
        // credential items.
        messageHeader.getCredentialItems().add(
                createCredentialItem(INTERMEDIARY_PUBLIC_KEY_REFERENCE, getMockFileAsDataHandler("intermediary_cypher" +
                        ".cer")));
        // The addressee credential uses the same ID as the OSCI addressee key reference, which is
        // what joins the two inside the message.
        messageHeader.getCredentialItems().add(
                createCredentialItem(ADDRESSEE_PUBLIC_KEY_REFERENCE, getMockFileAsDataHandler("addressee_cypher.cer"))
        );

        // ##################################### end CREDENTIAL

        document.getLots().add(UUID.randomUUID().toString());
        // Unlike the entries from `getDocumentsPackageContent`, this package content belongs to
        // the primary container and carries a processing application URL.
        DocumentsPackageContent documentsPackageContent = new DocumentsPackageContent();
        documentsPackageContent.setBelongsToPrimaryContainer(true);
        documentsPackageContent.setCategory("category A");
        documentsPackageContent.setCategorySortIndex(BigInteger.ONE);
        documentsPackageContent.setProcessingApplicationURL("http://processing/application");
        // The display name and document ID come from the same attachment, so the shown name
        // matches the referenced file.
        Attachment existingAttachment = documentStubService.getRandomExistingAttachment();
        documentsPackageContent.setDisplayName("Document " + existingAttachment.getFilename());
        documentsPackageContent.setDocumentID(existingAttachment.getAttachmentID());
        DocumentsPackageContentDocument packageContentDocument = new DocumentsPackageContentDocument();
        // Randomly either a provided or a requested document
        if (RandomUtils.nextInt(0, 2) == 1) {
            // The same 0-or-1 draw as above decides the branch, so a provided or a requested
            // document is chosen with equal chance.
            packageContentDocument.setProvidedDocument(getProvidedDocument());
        } else {
            packageContentDocument.setRequestedDocument(getRequiredDocument());
        }
        documentsPackageContent.setDocument(packageContentDocument);
        document.getTenderDocuments().add(documentsPackageContent);

        message.setDocument(document);

        messageBundle.setMessage(message);
        return messageBundle;
    }

    /**
     * A requested document has only a name and a description. No attachment or size is set, as the
     * document is to be supplied rather than delivered.
     */
    private DocumentsPackageContentRequestedDocument getRequiredDocument() {
        DocumentsPackageContentRequestedDocument requiredDocument = new DocumentsPackageContentRequestedDocument();
        requiredDocument.setDescription("This is the description of the required document");
        requiredDocument.setName("required document");
        return requiredDocument;
    }

    /**
     * A provided document with size 0 and the must-be-returned flag set. Its transformation
     * targets a PDF with a fixed file name and processing URL. The attachment identifier is a
     * fresh UUID.
     */
    private DocumentsPackageContentProvidedDocument getProvidedDocument() {
        DocumentsPackageContentProvidedDocument providedDocument = new DocumentsPackageContentProvidedDocument();
        providedDocument.setName("providedDocument Name");
        providedDocument.setFileSize(BigInteger.ZERO);
        providedDocument.setMustBeReturned(true);
        providedDocument.setDateOfPublication(new Date());
        providedDocument.setAttachmentIdentifier(UUID.randomUUID().toString());
        TransformationDetails transformationDetails = new TransformationDetails();
        transformationDetails.setTargetExtension("pdf");
        transformationDetails.setTargetFilename("offer");
        transformationDetails.setTargetMiMEType("PDF");
        transformationDetails.setTargetProcessingApplicationURL("http://target/processing/application");
        providedDocument.setApplyTransformation(transformationDetails);
        return providedDocument;
    }

    /**
     * Returns a one-element list so the caller can pass it to `addAll`. The only entry has
     * encryption order 1.
     */
    private List<EncryptionKeyDetails> createEncryptionKeyDetails(String credentialId) {
        List<EncryptionKeyDetails> detailsList = new ArrayList<>();
        EncryptionKeyDetails keyDetails = new EncryptionKeyDetails();
        keyDetails.setCredentialID(credentialId);
        keyDetails.setEncryptionOrder(BigInteger.ONE);
        detailsList.add(keyDetails);
        return detailsList;
    }

    /**
     * Creates a fully loaded meta information message type for the passed tendering. Therefore various components are filled with
     * generated data - dates, limits and status.
     * @param procedure the procedure to generate an information for.
     * @return a {@link MessageBundle} filled with an {@link TenderMetaInformationMessageType}.
     */
    public MessageBundle createTenderingMetaInformationMessage(ProcedureDTO procedure) {
        // The order number is drawn first. At startup this bundle therefore gets the lowest number
        // of its procedure's nine bundles.
        MessageBundle messageBundle = new MessageBundle();
        messageBundle.setResponseMessageOrderNumber(BigInteger.valueOf(messageId++));
        TenderMetaInformationMessageType message = new TenderMetaInformationMessageType();
        message.setMessageHeader(createDefaultMessageHeader(procedure));

        TenderMetaInformationDocumentType document = new TenderMetaInformationDocumentType();

        PlatformInformationDetails platformInformationDetails = new PlatformInformationDetails();

        UploadLimit uploadLimit = new UploadLimit();
        CodeUploadLimitType codeUploadLimitType = new CodeUploadLimitType();
        codeUploadLimitType.setCode("MAXIMUM_SIZE_ALL_ATTACHMENTS");
        codeUploadLimitType.setName("upload limit");
        uploadLimit.setLimitType(codeUploadLimitType);
        // Sets the limit value to 500. The code does not state the unit.
        uploadLimit.setLimitValue(BigInteger.valueOf(500L));
        platformInformationDetails.getUploadLimits().add(uploadLimit);
        document.setPlatformInformationDetails(platformInformationDetails);

        TenderMetaInformationDetails tenderMetaInformationDetails = new TenderMetaInformationDetails();
        tenderMetaInformationDetails.setContractingAuthorityName("Contracting authority name");
        CodeContractType contractType = new CodeContractType();
        contractType.setCode("SERVICES");
        contractType.setName("SERVICES");
        tenderMetaInformationDetails.setContractType(contractType);
        CodeProcedureType procedureType = new CodeProcedureType();
        procedureType.setCode("OPEN_PROCEDURE");
        procedureType.setName("OPEN_PROCEDURE");
        tenderMetaInformationDetails.setProcedureType(procedureType);
        ProcedureWideStatusAndTimeLimits procedureWideStatusAndTimeLimits = new ProcedureWideStatusAndTimeLimits();
        TimeLimitType timeLimitType = new TimeLimitType();
        // The awarding time limit is the generation time, not a date taken from the procedure.
        timeLimitType.setTimeLimit(new Date());
        CodeTimeLimitType codeTimeLimitType = new CodeTimeLimitType();
        codeTimeLimitType.setCode("AWARDING");
        timeLimitType.setTimeLimitType(codeTimeLimitType);
        procedureWideStatusAndTimeLimits.getProcedureTimeLimits().add(timeLimitType);
        // The counter is fixed at 10, while the invitation to tender document uses negotiation
        // round 1.
        procedureWideStatusAndTimeLimits.setNegotiationRoundCounter(BigInteger.TEN);
        CodeStatusType codeStatusType = new CodeStatusType();
        codeStatusType.setCode("BIDDING_PHASE");
        codeStatusType.setName("BIDDING_PHASE");
        procedureWideStatusAndTimeLimits.setProcedureStatus(codeStatusType);
        tenderMetaInformationDetails.setProcedureWideStatusAndTimeLimits(procedureWideStatusAndTimeLimits);
        tenderMetaInformationDetails.setReferenceNumber(UUID.randomUUID().toString());
        // The tender ID and subject come from the procedure, so they match the tendering procedure
        // ID that `createDefaultMessageHeader` puts in the header.
        tenderMetaInformationDetails.setTenderID(procedure.getTenderId());
        tenderMetaInformationDetails.setTenderingSubject(procedure.getTenderTitle());
        document.setTenderMetaInformationDetails(tenderMetaInformationDetails);
        message.setDocument(document);

        messageBundle.setMessage(message);
        return messageBundle;
    }

    /**
     * Every stored message gets its header here, directly or through `createMessageBundle`. The
     * random message ID it sets is the key that `findMessageInProcedure` compares, so lookups by
     * ID depend on it. The tendering procedure ID is taken from the procedure's tender ID.
     */
    private MessageHeader createDefaultMessageHeader(ProcedureDTO procedure) {
        MessageHeader messageHeader = new MessageHeader();
        MessageInfo messageInfo = new MessageInfo();
        // A fresh UUID for each header, so every message has its own ID, and repeated calls for
        // the same procedure never reuse one.
        messageInfo.setMessageID(UUID.randomUUID().toString());
        messageInfo.setIssueDateTime(new Date());
        messageHeader.setMessageInfo(messageInfo);

        SenderInfo senderInfo = new SenderInfo();
        senderInfo.setProduct(procedure.getTenderTitle());
        senderInfo.setSenderName("sender name");
        senderInfo.setProduct("product name");
        senderInfo.setProductInstance("product instance");
        senderInfo.setProductVersion("1.0");
        senderInfo.setSupportURL("http://nordadex/support.html");
        senderInfo.setVendor("vendor");
        messageHeader.setSenderInfo(senderInfo);
        messageHeader.setTenderingProcedureID(procedure.getTenderId());
        return messageHeader;
    }

    /**
     * Wraps the certificate data handler in an MTOM attachment type and adds one usage entry with
     * code `SIGNATURE`. The same usage is used for the encryption, intermediary and addressee
     * credentials.
     */
    private CredentialItem createCredentialItem(String credentialId, DataHandler credentialData) {
        CredentialItem credentialItem = new CredentialItem();
        AttachmentMIMEType attachmentMIMEType = new AttachmentMIMEType();
        attachmentMIMEType.setAttachmentMTOM(credentialData);
        credentialItem.setCredentialData(attachmentMIMEType);
        credentialItem.setCredentialID(credentialId);
        CodeCredentialUsage codeCredentialUsage = new CodeCredentialUsage();
        codeCredentialUsage.setCode("SIGNATURE");
        codeCredentialUsage.setName("code name");
        credentialItem.getUsages().add(codeCredentialUsage);
        return credentialItem;
    }


    /**
     * Never returns null. It first creates the user's map, then the procedure's list, if either is
     * missing, and stores both. The result is the live stored list, so anything the caller adds is
     * kept; `saveMessageBundle` relies on this.
     */
    public List<MessageBundle> findAllMessageBundlesByUserId(Long userId, String tenderingId) {
        if (messageBundles.get(userId) == null) {
            messageBundles.put(userId, new HashMap<>());
        }
        return messageBundles.get(userId).computeIfAbsent(tenderingId, id -> new ArrayList<>());
    }

    /**
     * Searches every procedure list of the user and returns the first bundle whose header message
     * ID equals `messageId`. It throws `InvalidUserMessageRelationException` when none matches.
     * The user must already have an entry in `messageBundles`.
     */
    public MessageBundle findMessageBundleById(Long userId, String messageId) throws
            InvalidUserMessageRelationException {
        Iterator<Entry<String, List<MessageBundle>>> it = messageBundles.get(userId).entrySet().iterator();
        MessageBundle searchedMessage = null;
        // The loop stops as soon as a match is found. Procedures are visited in `HashMap`
        // iteration order, which has no defined sequence.
        while (it.hasNext() && searchedMessage == null) {
            List<MessageBundle> messagesInProcedure = it.next().getValue();
            searchedMessage = findMessageInProcedure(messageId, messagesInProcedure);
        }
        if (searchedMessage != null) {
            return searchedMessage;
        } else {
            throw new InvalidUserMessageRelationException(userId, messageId);
        }
    }

    /**
     * Finds the tendering procedure of the user which contains the given message. If found then the index of the
     * message is determined and all messages from that index on are returned as a list.
     * Throws an exception when the given messageId was not found.
     *
     * @param userId
     *         corresponds the {@link org.nordadex.compliance.server.domain.UserDTO#id} of the user.
     * @param lastKnownMessageId
     *         the last Id of a {@link org.nordadex._interface.xsd._4.MessageInfo} element which the user knows.
     * @return a sorted list of the MessageBundles starting with the last known.
     * @throws InvalidMessageIdException
     *         when the given lastKnownMessageId was not found in the generated stubs.
     */
    public List<MessageBundle> findNewMessageBundlesByUserId(Long userId, String lastKnownMessageId) throws
            InvalidMessageIdException {
        // The user must already have an entry in `messageBundles`. The scan keeps the procedure
        // key and the matching bundle together, so the later sort works only on the list that
        // holds the known message.
        Iterator<Entry<String, List<MessageBundle>>> it = messageBundles.get(userId).entrySet().iterator();
        MessageBundle searchedMessage = null;
        String tenderingId = null;
        while (it.hasNext() && tenderingId == null) {
            Entry<String, List<MessageBundle>> entry = it.next();
            searchedMessage = findMessageInProcedure(lastKnownMessageId, entry.getValue());
            if (searchedMessage != null) {
                tenderingId = entry.getKey();
            }
        }
        if (tenderingId != null) {
            List<MessageBundle> messagesInProcedure = messageBundles.get(userId).get(tenderingId);
            // Sorts the stored list in place by ascending order number, so the new order stays in
            // `messageBundles`. Bundles stored out of sequence, for example through `saveMessage`,
            // are moved to their numbered position.
            Collections.sort(
                    messagesInProcedure,
                    (o1, o2) -> o1.getResponseMessageOrderNumber().compareTo(o2.getResponseMessageOrderNumber())
            );
            // `searchedMessage` was taken from this same list, so `indexOf` finds it after the
            // sort.
            int fromIndex = messagesInProcedure.indexOf(searchedMessage);
            int toIndex = messagesInProcedure.size();
            // Returns a `subList` view backed by the stored list, from the known message to the
            // end, so the known message is included. Worked example: nine bundles numbered 9 to
            // 17, with a known message of number 12 at index 3, give indices 3 to 8, which is six
            // bundles.
            return messagesInProcedure.subList(fromIndex, toIndex);
        } else {
            throw new InvalidMessageIdException(lastKnownMessageId);
        }
    }

    /**
     * Linear scan that returns the first bundle whose header message ID equals `messageId`, or
     * null when there is none. The comparison calls `equals` on the stored ID, so a null
     * `messageId` matches nothing. Every bundle needs a message with a header and message info,
     * which all bundles built in this class have.
     */
    private MessageBundle findMessageInProcedure(String messageId, List<MessageBundle> messagesInProcedure) {
        for (MessageBundle messageBundle : messagesInProcedure) {
            if (messageBundle.getMessage().getMessageHeader().getMessageInfo().getMessageID().equals(messageId)) {
                return messageBundle;
            }
        }
        return null;
    }

    /**
     * `getResource` resolves the name relative to this class's package on the classpath. The file
     * is opened through a URL data source.
     */
    private DataHandler getMockFileAsDataHandler(String fileName) {
        DataSource fileDataSource = new URLDataSource(getClass().getResource(fileName));
        return new DataHandler(fileDataSource);
    }
}
