package org.nordadex.compliance.client.usecase.sendmessage.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.select.BootstrapSelect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
 * The page to edit and upload a message
 * 
 */
@MountPath(value = "/usescase/sendMessage.html")
@IdentifiedBy(PageId.SEND_MESSAGE)
public class SendMessagePage extends SendMessageBasePage {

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

    public SendMessagePage(PageParameters parameters) {
        requestDetailsModel = new RequestDetailsModel(UseCaseType.SEND_SYNCHRONOUS_MESSAGE);
        sendMessageDetails = new SendMessageDetailsDTO(getUserName(), new ResourceModel("client.version").getObject());
        sendMessageDetails.setRequestMessageType(RequestMessageType.OFFER);
        if(parameters.getNamedKeys().contains("businessMessageType") && parameters.get("businessMessageType").toString().equals(BusinessMessageType.ITP.toString())) {
            sendMessageDetails.setRequestMessageType(RequestMessageType.PARTICIPATION);
            updateRequestDetailsModel();

        }
        if(parameters.getNamedKeys().contains("tenderingProcedureId")) {
            String tenderingProcedureId = parameters.get("tenderingProcedureId").toString();
            sendMessageDetails.setTenderId(tenderingProcedureId);
            updateRequestDetailsModel();
        }

        BootstrapForm parameterForm = new BootstrapForm("parameterForm");
        add(parameterForm);
        feedbackPanelWrapper = new WebMarkupContainer("feedbackPanelWrapper");
        CustomFeedbackPanel feedbackPanel = new CustomFeedbackPanel("feedback");
        feedbackPanelWrapper.setOutputMarkupId(true);
        feedbackPanelWrapper.add(feedbackPanel);
        parameterForm.add(feedbackPanelWrapper);
        parameterForm.add(new TextField<>("tenderingProcedureId",
                LazyModel.model(LazyModel.from(sendMessageDetails).getTenderId())));
        BootstrapSelect<RequestMessageType> requestMessageTypeSelect = new BootstrapSelect<>("requestMessageType",
                LazyModel.model(LazyModel.from(sendMessageDetails).getRequestMessageType()), Arrays.asList(RequestMessageType.values()),
                new RequestMessageTypeChoiceRenderer());

        IModel<AttachmentsDTO> attachmentsModel = LazyModel.model(LazyModel.from(RequestDetailsDTO.class).getAttachmentsDTO()).bind(requestDetailsModel);

        AddAttachmentsPanel addAttachmentsPanel = new AddAttachmentsPanel("attachments", attachmentsModel, sendMessageDetails.getRequestMessageType());

        addAttachmentsPanel.setOutputMarkupId(true);
        parameterForm.add(addAttachmentsPanel);

        parameterForm.setOutputMarkupId(true);

        attachmentsBadgeLabel = new AttachmentsBadgeLabel("attachmentCountBadge", new AttachmentsCountModel(attachmentsModel));
        attachmentsDropdownToggle.add(attachmentsBadgeLabel);

        parameterForm.add(attachmentsDropdownToggle.setOutputMarkupId(true));

        requestMessageTypeSelect.add(new AjaxFormComponentUpdatingBehavior("change") {

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                RequestMessageType selectedRequestMessageType = requestMessageTypeSelect.getConvertedInput();
                if (selectedRequestMessageType.equals(RequestMessageType.CLIENT_INQUIRY)) {
                    // send message operation (regular)
                    requestDetailsModel.getObject().setUseCase(UseCaseType.SEND_MESSAGE);
                } else {
                    requestDetailsModel.getObject().setUseCase(UseCaseType.SEND_SYNCHRONOUS_MESSAGE);
                }

                addAttachmentsPanel
                        .setVisibility(AddAttachmentsPanel.getVisibilityByRequestMessageType(selectedRequestMessageType));

                // update both
                target.add(addAttachmentsPanel, attachmentsBadgeLabel);
            }
        });
        parameterForm.add(requestMessageTypeSelect);
        CustomLaddaAjaxButton updateRequest = new LambdaLaddaAjaxButton("updateRequest", Buttons.Type.Primary,
                this::handleUpdateRequestButtonClick);
        updateRequest.setLabel(new ResourceModel("button.updaterequest"));
        parameterForm.add(updateRequest);

        add(new SendMessageMessageProcessingPanel("requestResponsePanel", requestDetailsModel));

    }

    private void updateRequestDetailsModel() {
        PlatformUserDTO platformAndUser = TestClientSession.get().getPlatformAndUser().getUser();
        Document sendMessageRequest = getRequestService().createSendMessageRequest(sendMessageDetails);
        String soapMessageAsString = SoapMessageWrapper.getSoapMessageAsString(platformAndUser, sendMessageRequest);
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
     * If any field contained invalid data, an error message is shown with the error cause.
     *
     * @param target the current {@link AjaxRequestTarget}
     */
    private void handleUpdateRequestButtonClick(AjaxRequestTarget target) {
        try {
            AttachmentsDTO attachmentsDTO = requestDetailsModel.getObject().getAttachmentsDTO();

            AttachmentDTO encryptionCertificateAttachment = attachmentsDTO.getEncryptionCertificate();
            RequestMessageType selectedRequestMessageType = sendMessageDetails.getRequestMessageType();
            if (encryptionCertificateAttachment != null
                    && (RequestMessageType.OFFER.equals(selectedRequestMessageType) || RequestMessageType.PARTICIPATION.equals(selectedRequestMessageType))
                    && !certificateHasValidFiletype(encryptionCertificateAttachment)) {
                onAttachmentError(getString("error.cert.wrongFiletype"));
            } else {
                if (RequestMessageType.CLIENT_INQUIRY.equals(selectedRequestMessageType)||
                        RequestMessageType.OFFER_WITHDRAWAL.equals(selectedRequestMessageType)||
                        RequestMessageType.PARTICIPATION_WITHDRAWAL.equals(selectedRequestMessageType) ) {
                    sendMessageDetails.setAttachments(attachmentsDTO.getAttachmentDTOs());
                } else {
                    setAttachmentForRequest(attachmentsDTO, encryptionCertificateAttachment);
                    sendMessageDetails.setAttachments(attachmentsDTO.getAttachmentDTOs());
                    if (encryptionCertificateAttachment != null) {
                        sendMessageDetails.setEncryptionCertificate(CryptoConverter.createX509Certificate(
                                new FileInputStream(encryptionCertificateAttachment.getEncryptionCertificatePath().getPath().toString())));
                    }
                }
                updateRequestDetailsModel();
                onAttachmentOk();
            }
            send(getPage(), Broadcast.DEPTH, new RequestDetailsChangedEvent(target));
        } catch (CryptoException ce) {
            onAttachmentError(getString("error.cert.certError"));
        } catch (Exception e) {
            onAttachmentError(MessageFormat.format(getString("error.cert.fatal"), e.getMessage()));
        } finally {
            target.add(feedbackPanelWrapper);
            target.add(attachmentsDropdownToggle);
        }
    }

    private boolean certificateHasValidFiletype(AttachmentDTO encryptionCertificateAttachment) {
        String uppercaseFilename = encryptionCertificateAttachment.getFilename().toUpperCase();
        return uppercaseFilename.endsWith(".CRT") || uppercaseFilename.endsWith(".DER");
    }

    private void setAttachmentForRequest(AttachmentsDTO attachmentsDTO, AttachmentDTO encryptionCertificateAttachment) throws IOException {
        // Generate attachment groups
        List<AttachmentDTO> attachmentGroups = zipGeneratorService.generateAttachmentGroups(attachmentsDTO.getUncryptedAttachmentDTOs());
        attachmentsDTO.getAttachmentDTOs().clear();
        if (encryptionCertificateAttachment != null) {

            X509Certificate encryptionCertificate = CryptoConverter.createX509Certificate(
                    new FileInputStream(encryptionCertificateAttachment.getEncryptionCertificatePath().getPath().toString()));
            PublicKey publicKey = encryptionCertificate.getPublicKey();
            // Encrypt attachment groups
            for (AttachmentDTO attachmentDTO : attachmentGroups) {
                final File tempFile = File.createTempFile(attachmentDTO.getFilename(), ".encrypted.zip");
                tempFile.deleteOnExit();
                long fileSize = Cryptography.encrypt(publicKey, new FileInputStream(attachmentDTO.getAttachmentPath().getPath().toString()), Files.newOutputStream(tempFile.toPath()));
                attachmentDTO.setAttachmentPath(new PathDTO(tempFile.toPath()));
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

    public void onAttachmentError(Serializable msg) {
        error(msg);
        attachmentsDropdownToggle.add(new AttributeModifier("class", "btn btn-danger toolbar-menu-toggle btn-block dropdown-toggle"));
    }

    public void onAttachmentOk() {
        attachmentsDropdownToggle.add(new AttributeModifier("class", "btn btn-default toolbar-menu-toggle btn-block dropdown-toggle"));
    }
}
