/*
 * Builds a send-message request from form input and shows it to a processing panel. The
 * constructor fills a SendMessageDetailsDTO with defaults and optional page parameters, binds form
 * fields to it through lazy models, and gives the attachments panel and the processing panel the
 * same RequestDetailsModel. On the update button, uncrypted attachments are packed into groups by
 * ZipGeneratorService and, for message types that need it, encrypted with the chosen certificate's
 * public key. The request XML is then rebuilt and a RequestDetailsChangedEvent is broadcast down
 * the page. After each attempt the feedback messages and the attachments toggle colour are
 * repainted.
 */
package org.nordadex.compliance.client.usecase.sendmessage.web;

import static org.wicketstuff.lazymodel.LazyModel.from;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.select.BootstrapSelect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.w3c.dom.Document;
import org.wicketstuff.annotation.mount.MountPath;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.PathDTO;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.RequestMessageType;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.api.domain.request.AttachmentsDTO;
import org.nordadex.api.domain.request.SendMessageDetailsDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.lambda.LambdaLaddaAjaxButton;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.web.CustomFeedbackPanel;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;
import org.nordadex.compliance.client.base.xml.SoapMessageWrapper;
import org.nordadex.compliance.client.crypto.CryptoConverter;
import org.nordadex.compliance.client.crypto.Cryptography;
import org.nordadex.compliance.client.crypto.exception.CryptoException;
import org.nordadex.compliance.client.usecase.base.messageprocessing.domain.RequestDetailsDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.RequestDetailsModel;
import org.nordadex.compliance.client.usecase.base.service.AttachmentUiService;
import org.nordadex.compliance.client.usecase.base.service.ZipGeneratorService;
import org.nordadex.compliance.client.usecase.base.web.RequestMessageTypeChoiceRenderer;

/**
 * SendMessageClient page to send messages
 * The page to edit and upload a message
 */
@MountPath("/usescase/sendMessage.html")
@IdentifiedBy(PageId.SEND_MESSAGE)
public class SendMessagePage extends SendMessageBasePage {
    /**
     * Builds the attachment groups and opens each group's content stream for encryption in both
     * setAttachmentForRequest overloads.
     */
    @Inject
    ZipGeneratorService zipGeneratorService;
    @Inject
    AttachmentUiService attachmentUiService;

    /**
     * The wrapper to containing feedback messages
     */
    private final WebMarkupContainer feedbackPanelWrapper;

    /**
     * All the necessary details to create a request
     */
    private SendMessageDetailsDTO sendMessageDetails;

    /**
     * Model of the request details, including the {@link AttachmentsDTO} and the request XML.
     */
    private final RequestDetailsModel requestDetailsModel;

    /**
     * Label into the {@link #attachmentsDropdownToggle} to show the current readiness of the attachments
     */
    private final AttachmentsBadgeLabel attachmentsBadgeLabel;

    /**
     * Toggle button of the Attachments dropdown. Holds the badge label and is colored by the attachment state.
     */
    private Button attachmentsDropdownToggle = new Button("attachmentsDropdownToggle");

    /**
     * Constructor
     */
    public SendMessagePage(final PageParameters parameters) {
        // Starts with SEND_SYNCHRONOUS_MESSAGE to match the default OFFER type set below; the
        // select's change handler switches to SEND_MESSAGE only for CLIENT_INQUIRY.
        requestDetailsModel = new RequestDetailsModel(UseCaseType.SEND_SYNCHRONOUS_MESSAGE);

        // The client version is read from the "client.version" resource key.
        sendMessageDetails = new SendMessageDetailsDTO(getUserName(), new ResourceModel("client.version").getObject());
        sendMessageDetails.setRequestMessageType(RequestMessageType.OFFER);

        // Only the ITP business message type changes the default, so businessMessageType=ITP
        // selects PARTICIPATION and any other value keeps OFFER; the XML is rebuilt so the
        // processing panel shows the new type.
        if (parameters.getNamedKeys().contains("businessMessageType") &&
                parameters.get("businessMessageType").toString().equals(BusinessMessageType.ITP.toString())) {
            sendMessageDetails.setRequestMessageType(RequestMessageType.PARTICIPATION);
            updateRequestDetailsModel();
        }

        // A given tender id is copied into the details and the XML is rebuilt again, so with both
        // parameters present the request is generated twice and the second result holds both
        // values.
        if (parameters.getNamedKeys().contains("tenderingProcedureId")) {
            final String tenderingProcedureId = parameters.get("tenderingProcedureId").toString();
            sendMessageDetails.setTenderId(tenderingProcedureId);
            updateRequestDetailsModel();
        }

        final BootstrapForm parameterForm = new BootstrapForm("parameterForm");
        add(parameterForm);

        // The wrapper has a markup id so the update handler can repaint it through Ajax in its
        // finally block.
        feedbackPanelWrapper = new WebMarkupContainer("feedbackPanelWrapper");
        final CustomFeedbackPanel feedbackPanel = new CustomFeedbackPanel("feedback");
        feedbackPanelWrapper.setOutputMarkupId(true);
        feedbackPanelWrapper.add(feedbackPanel);
        parameterForm.add(feedbackPanelWrapper);

        // The lazy model reads and writes the tender id on this sendMessageDetails instance, so a
        // submitted form changes the same DTO the request is built from.
        parameterForm.add(new TextField<>("tenderingProcedureId", LazyModel.model(from(sendMessageDetails).getTenderId())));

        /* MessageType */
        final BootstrapSelect<RequestMessageType> requestMessageTypeSelect = new BootstrapSelect<>("requestMessageType",
                LazyModel.model(from(sendMessageDetails).getRequestMessageType()), Arrays.asList(RequestMessageType.values()),
                new RequestMessageTypeChoiceRenderer());

        // Unlike the fields bound to sendMessageDetails, this model evaluates getAttachmentsDTO on
        // whatever object requestDetailsModel holds when it is read, not on a fixed instance.
        final IModel<AttachmentsDTO> attachmentsModel = LazyModel.model(from(RequestDetailsDTO.class).getAttachmentsDTO()).bind(requestDetailsModel);
        // The panel gets only the message type current at construction; later changes reach it
        // through setVisibility in the change handler.
        final AddAttachmentsPanel addAttachmentsPanel =
                new AddAttachmentsPanel("attachments", attachmentsModel, sendMessageDetails.getRequestMessageType());
        addAttachmentsPanel.setOutputMarkupId(true);
        parameterForm.add(addAttachmentsPanel);

        parameterForm.setOutputMarkupId(true);
        // The badge counts from the same attachments model the panel edits, so repainting it shows
        // the panel's current state.
        attachmentsBadgeLabel = new AttachmentsBadgeLabel("attachmentCountBadge", new AttachmentsCountModel(attachmentsModel));
        attachmentsDropdownToggle.add(attachmentsBadgeLabel);
        parameterForm.add(attachmentsDropdownToggle.setOutputMarkupId(true));

        requestMessageTypeSelect.add(new AjaxFormComponentUpdatingBehavior("change") {
            @Override
            protected void onUpdate(final AjaxRequestTarget target) {

                final RequestMessageType selectedRequestMessageType = requestMessageTypeSelect.getConvertedInput();
                if (selectedRequestMessageType.equals(RequestMessageType.CLIENT_INQUIRY)) {
                    requestDetailsModel.getObject().setUseCase(UseCaseType.SEND_MESSAGE);
                } else {
                    requestDetailsModel.getObject().setUseCase(UseCaseType.SEND_SYNCHRONOUS_MESSAGE);
                }

                // Attachment input is shown or hidden per message type; the panel and the badge
                // are repainted so the browser shows both changes.
                addAttachmentsPanel.setVisibility(AddAttachmentsPanel.getVisibilityByRequestMessageType(selectedRequestMessageType));

                target.add(addAttachmentsPanel, attachmentsBadgeLabel);
            }
        });
        parameterForm.add(requestMessageTypeSelect);

        // Clicks are handled by handleUpdateRequestButtonClick.
        final CustomLaddaAjaxButton updateRequest = new LambdaLaddaAjaxButton("updateRequest", Buttons.Type.Primary, this::handleUpdateRequestButtonClick);
        updateRequest.setLabel(new ResourceModel("button.updaterequest"));
        parameterForm.add(updateRequest);

        // Shares requestDetailsModel, so it sees the XML written by updateRequestDetailsModel and,
        // as a descendant of the page, receives the broadcast RequestDetailsChangedEvent.
        add(new SendMessageMessageProcessingPanel("requestResponsePanel", requestDetailsModel));
    }

    /**
     * Rebuilds the request DOM from the current sendMessageDetails, wraps it as a SOAP string for
     * the session's platform user and stores it in the model; it must follow every change to
     * sendMessageDetails for the shown XML to match.
     */
    private void updateRequestDetailsModel() {
        final PlatformUserDTO platformUser = TestClientSession.get().getPlatformAndUser().getUser();
        final Document sendMessageRequest = getRequestService().createSendMessageRequest(sendMessageDetails);
        final String soapMessageAsString = SoapMessageWrapper.getSoapMessageAsString(platformUser, sendMessageRequest);

        requestDetailsModel.getObject().setRequestXml(soapMessageAsString);
    }

    /**
     * Gets the (distinct) name of the current user
     *
     * @return the name of the current user
     */
    private String getUserName() {
        return TestClientSession.get().getPlatformAndUser().getUser().getUsername();
    }

    /**
     * Handles the {@literal Update Request} button click. Reads all the attachments typed into the forms into the request.
     * The encryption certificate is either uploaded (bytes) or chosen locally (path); whichever is set is used.
     * If any field contained invalid data, an error message is shown with the error cause.
     *
     * @param target the current {@link AjaxRequestTarget}
     */
    private void handleUpdateRequestButtonClick(final AjaxRequestTarget target) {
        try {
            final AttachmentsDTO attachmentsDTO = requestDetailsModel.getObject().getAttachmentsDTO();
            final byte[] encryptionCertificateAttachment = attachmentsDTO.getEncryptionCert();
            final AttachmentDTO encryptionCertificateFile = attachmentsDTO.getEncryptionCertificate();

            final RequestMessageType selectedRequestMessageType = sendMessageDetails.getRequestMessageType();
            // The file type check applies only to a locally chosen certificate with OFFER or
            // PARTICIPATION; e.g. "key.pem" is rejected here, and the early return skips
            // rebuilding the XML while the finally block still repaints.
            if (encryptionCertificateFile != null
                    && (RequestMessageType.OFFER.equals(selectedRequestMessageType) || RequestMessageType.PARTICIPATION.equals(selectedRequestMessageType))
                    && !certificateHasValidFiletype(encryptionCertificateFile)) {
                onAttachmentError(getString("error.cert.wrongFiletype"));
                return;
            }
            // CLIENT_INQUIRY and the two withdrawal types take the else branch: attachments are
            // passed on as they stand, with no grouping, encryption or certificate.
            if (RequestMessageType.CLIENT_INQUIRY != selectedRequestMessageType
                    && RequestMessageType.OFFER_WITHDRAWAL != selectedRequestMessageType
                    && RequestMessageType.PARTICIPATION_WITHDRAWAL != selectedRequestMessageType) {
                // A locally chosen certificate path wins over uploaded certificate bytes when both
                // are set.
                if (encryptionCertificateFile != null) {
                    // The AttachmentDTO overload encrypts into temporary files; the certificate is
                    // then read again from the same path to set it on the details.
                    setAttachmentForRequest(attachmentsDTO, encryptionCertificateFile);
                    sendMessageDetails.setAttachments(attachmentsDTO.getAttachmentDTOs());
                    try (FileInputStream certificateStream = new FileInputStream(encryptionCertificateFile.getEncryptionCertificatePath().getPath().toString())) {
                        sendMessageDetails.setEncryptionCertificate(CryptoConverter.createX509Certificate(certificateStream));
                    }
                } else {
                    // With no uploaded bytes the groups are still built but left unencrypted and
                    // no encryption certificate is set.
                    setAttachmentForRequest(attachmentsDTO, encryptionCertificateAttachment);
                    sendMessageDetails.setAttachments(attachmentsDTO.getAttachmentDTOs());
                    if(encryptionCertificateAttachment != null) {
                        sendMessageDetails.setEncryptionCertificate(CryptoConverter.createX509Certificate(new ByteArrayInputStream(encryptionCertificateAttachment)));
                    }
                }
            } else {
                sendMessageDetails.setAttachments(attachmentsDTO.getAttachmentDTOs());
            }

            // Runs only after attachments and certificate are on the details, so the rebuilt XML
            // carries them; onAttachmentOk resets the toggle colour.
            updateRequestDetailsModel();
            onAttachmentOk();

            // Broadcast.DEPTH delivers the event to the page and all its descendants, and the
            // event carries the target so receivers can add components to this Ajax response.
            send(getPage(), Broadcast.DEPTH, new RequestDetailsChangedEvent(target));
        } catch (final CryptoException ce) {
            onAttachmentError(getString("error.cert.certError"));
        } catch (final Exception e) {
            // Any other failure, such as an IOException from reading the certificate or packing
            // groups, fills the exception message into the "error.cert.fatal" resource pattern.
            onAttachmentError(MessageFormat.format(getString("error.cert.fatal"), e.getMessage()));
        } finally {
            // Repainted on success, on the early return and on failure, so the feedback and toggle
            // colour always match the last attempt.
            target.add(feedbackPanelWrapper);
            target.add(attachmentsDropdownToggle);
        }
    }

    /**
     * Generate attachments dto DTO and bind it to the model
     * @param attachmentsDTO message to store all attachments
     * @param encryptionCertificateAttachment certificate to encrypt the data
     * @throws IOException if zip archive generation or encryption fails
     */
    private void setAttachmentForRequest(final AttachmentsDTO attachmentsDTO, final byte[] encryptionCertificateAttachment) throws IOException {

        // Groups are built from the uncrypted attachments before the stored list is cleared and
        // replaced at the end.
        final List<AttachmentDTO> attachmentGroups = zipGeneratorService.generateAttachmentGroups(attachmentsDTO.getUncryptedAttachmentDTOs());

        attachmentsDTO.getAttachmentDTOs().clear();

        // With no certificate bytes the groups are stored as generated, unencrypted.
        if (encryptionCertificateAttachment != null) {
            final X509Certificate encryptionCertificate = CryptoConverter.createX509Certificate(new ByteArrayInputStream(encryptionCertificateAttachment));
            final PublicKey publicKey = encryptionCertificate.getPublicKey();

            for (final AttachmentDTO attachmentDTO : attachmentGroups) {

                try (final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); final InputStream content = zipGeneratorService.openContent(attachmentDTO)) {
                    // The size recorded is the count returned by Cryptography.encrypt; the path is
                    // cleared so the in-memory bytes are what the group carries.
                    final long fileSize = Cryptography.encrypt(publicKey, content, byteArrayOutputStream);
                    attachmentDTO.setAttachment(byteArrayOutputStream.toByteArray());
                    attachmentDTO.setAttachmentPath(null);
                    attachmentDTO.setSizeInBytes(BigInteger.valueOf(fileSize));
                }
            }
        }
        attachmentsDTO.setAttachmentDTOs(attachmentGroups);
    }

    private boolean certificateHasValidFiletype(AttachmentDTO encryptionCertificateAttachment) {
        // Upper-casing makes the check case-insensitive, so "cert.Crt" and "Tender.der" both pass.
        String uppercaseFilename = encryptionCertificateAttachment.getFilename().toUpperCase();
        return uppercaseFilename.endsWith(".CRT") || uppercaseFilename.endsWith(".DER");
    }

    /**
     * Generate attachments dto DTO and bind it to the model; the groups are encrypted into temporary files.
     * @param attachmentsDTO message to store all attachments
     * @param encryptionCertificateAttachment the locally chosen certificate to encrypt the data
     * @throws IOException if zip archive generation or encryption fails
     */
    private void setAttachmentForRequest(AttachmentsDTO attachmentsDTO, AttachmentDTO encryptionCertificateAttachment) throws IOException {
        // Generate attachment groups
        List<AttachmentDTO> attachmentGroups = zipGeneratorService.generateAttachmentGroups(attachmentsDTO.getUncryptedAttachmentDTOs());
        // The old groups are dropped before encryption; the new group list is stored at the end.
        attachmentsDTO.getAttachmentDTOs().clear();
        if (encryptionCertificateAttachment != null) {
            X509Certificate encryptionCertificate;
            try (FileInputStream certificateStream = new FileInputStream(encryptionCertificateAttachment.getEncryptionCertificatePath().getPath().toString())) {
                encryptionCertificate = CryptoConverter.createX509Certificate(certificateStream);
            }
            PublicKey publicKey = encryptionCertificate.getPublicKey();
            // Encrypt attachment groups
            for (AttachmentDTO attachmentDTO : attachmentGroups) {
                // The group filename is used as the temp file prefix, and File.createTempFile
                // throws IllegalArgumentException for prefixes shorter than three characters,
                // which the handler reports as a fatal error.
                final File tempFile = File.createTempFile(attachmentDTO.getFilename(), ".encrypted.zip");
                // The encrypted file is kept for the rest of the JVM run and deleted when it
                // exits.
                tempFile.deleteOnExit();
                long fileSize;
                // Both streams are closed before the path is recorded, so the file is complete
                // when the group points to it.
                try (InputStream content = zipGeneratorService.openContent(attachmentDTO); OutputStream encrypted = Files.newOutputStream(tempFile.toPath())) {
                    fileSize = Cryptography.encrypt(publicKey, content, encrypted);
                }
                // The group now refers to the file and its bytes are cleared, the opposite of the
                // in-memory overload.
                attachmentDTO.setAttachmentPath(new PathDTO(tempFile.toPath()));
                attachmentDTO.setAttachment(null);
                attachmentDTO.setSizeInBytes(BigInteger.valueOf(fileSize));
            }
        }
        // Set attachment groups into transfer DTO
        attachmentsDTO.setAttachmentDTOs(attachmentGroups);
    }

    @Override
    protected PageId getSubPageIdentifier() {
        return PageId.SEND_MESSAGE;
    }

    /**
     * error() queues the message for the feedback panel, and the toggle's class is replaced with
     * the btn-danger styling.
     */
    public void onAttachmentError(final Serializable msg) {
        error(msg);
        attachmentsDropdownToggle.add(new AttributeModifier("class", "btn btn-danger toolbar-menu-toggle btn-block dropdown-toggle"));
    }

    /**
     * Restores the default toggle styling after a successful update.
     */
    public void onAttachmentOk() {
        attachmentsDropdownToggle.add(new AttributeModifier("class", "btn btn-default toolbar-menu-toggle btn-block dropdown-toggle"));
    }
}
