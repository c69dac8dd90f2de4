package org.nordadex.compliance.client.usecase.sendmessage.web;

import static org.wicketstuff.lazymodel.LazyModel.from;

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
import java.util.List;

import javax.inject.Inject;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.IOUtils;
import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.wicketstuff.annotation.mount.MountPath;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.PathDTO;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.RequestMessageType;
import org.nordadex.api.domain.request.AttachmentsDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.lambda.LambdaLaddaAjaxButton;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.web.CustomFeedbackPanel;
import org.nordadex.compliance.client.base.web.CustomFileInputConfig;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;
import org.nordadex.compliance.client.crypto.CryptoConverter;
import org.nordadex.compliance.client.crypto.Cryptography;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.WebserviceConnectionException;
import org.nordadex.compliance.client.usecase.base.osci.domain.OsciTransportDetailsDTO;
import org.nordadex.compliance.client.usecase.base.osci.service.OsciTransportService;
import org.nordadex.compliance.client.usecase.base.service.ZipGeneratorService;
import org.nordadex.compliance.client.usecase.base.web.RequestMessageTypeChoiceRenderer;
import org.nordadex.compliance.client.usecase.sendmessage.swing.SwingFactory;

/**
 * This page shows form which can be used to perform a osci message transport request
 *
 */

@MountPath("/usescase/sendMessageOsci.html")
@IdentifiedBy(PageId.OSCI_TRANSPORT)
public class OsciTransportPage extends SendMessageBasePage {

    public static final String DEFAULT_GUID = "ffffffff-ffff-ffff-ffff-ffffffffffff";

    private AjaxButton intermediaryCertificate;

    @Inject
    ZipGeneratorService zipGeneratorService;

    @Inject
    private OsciTransportService osciTransportService;

    private WebMarkupContainer feedbackPanelWrapper;

    private IModel<PathDTO> intermediaryCertificateUpload;

    private IModel<PathDTO> addresseeCertificateUpload;

    private IModel<OsciTransportDetailsDTO> osciTransportDetailsModel;

    private Button attachmentsDropdownToggle = new Button("attachmentsDropdownToggle");

    /**
     * initialize page handling message and message parts passed as query parameters.
     * @param parameters the page parameters, optionally containing the id of a business message
     */
    public OsciTransportPage(PageParameters parameters) {
        super();

        try {
            if (parameters.getNamedKeys().contains("itpMessageId")) {
                // create the transport details from the business message with the given id
                final long ittMessageId = parameters.get("itpMessageId").toLong();

                final OsciTransportDetailsDTO osciTransportDetails =
                        osciTransportService.createOsciTransportDetailsFromBusinessMessage(ittMessageId, getUser(), getVersion());

                osciTransportDetailsModel = new Model<>(osciTransportDetails);
            } else if (parameters.getNamedKeys().contains("ittMessageId")) {
                // create the transport details from the business message with the given id
                final OsciTransportDetailsDTO osciTransportDetails =
                        osciTransportService.createOsciTransportDetailsFromBusinessMessage(parameters.get("ittMessageId").toLong(), getUser(), getVersion());

                osciTransportDetailsModel = new Model<>(osciTransportDetails);
            } else {
                // this page is used to create a new request
                setUpOsciTransport();
            }
        } catch (WebserviceConnectionException we) {
            error(MessageFormat.format("error during communication with the webservice: {0}", we.getMessage()));
        }

        addComponents();
    }

    /**
     * Returns the logged in user
     */
    private PlatformUserDTO getUser() {
        return TestClientSession.get().getPlatformAndUser().getUser();
    }

    private void setUpOsciTransport() {
        OsciTransportDetailsDTO osciTransportDetails = new OsciTransportDetailsDTO();
        osciTransportDetails.setRequestMessageType(RequestMessageType.OFFER);
        osciTransportDetails.setNordadexVersion(getVersion());
        osciTransportDetails.setPlatformUserDTO(getUser());
        osciTransportDetails.setTenderingProcedureId(DEFAULT_GUID);
        osciTransportDetails.setRequestXml(osciTransportService.createPayloadAsPrettifiedStringFor(osciTransportDetails));
        osciTransportDetailsModel = new Model<>(osciTransportDetails);
    }

    /**
     * The constructor of the OsciTransportPage handling single requests
     */
    public OsciTransportPage() {
        // create a new single OSCI message
        setUpOsciTransport();

        addComponents();
    }

    private void addComponents() {

        intermediaryCertificateUpload = new Model<>();
        addresseeCertificateUpload = new Model<>();

        // create form
        BootstrapForm form = new BootstrapForm("form");
        add(form);

        feedbackPanelWrapper = new WebMarkupContainer("feedbackPanelWrapper");
        CustomFeedbackPanel feedbackPanel = new CustomFeedbackPanel("feedback");
        feedbackPanelWrapper.setOutputMarkupId(true);
        feedbackPanelWrapper.add(feedbackPanel);
        form.add(feedbackPanelWrapper);

        // create textField for tenderingProcedureId
        form.add(new TextField<>("tenderingProcedureId", LazyModel.model(from(OsciTransportDetailsDTO.class).getTenderingProcedureId()).bind(osciTransportDetailsModel)));

        // create drop down menu for the OSCI request message types
        final BootstrapSelect<RequestMessageType> requestMessageTypeSelect = new BootstrapSelect<>("messageType",
                LazyModel.model(from(OsciTransportDetailsDTO.class).getRequestMessageType()).bind(osciTransportDetailsModel),
                RequestMessageType.getOsciMessageTypes(), new RequestMessageTypeChoiceRenderer());

        final IModel<AttachmentsDTO> attachmentsModel = LazyModel.model(from(OsciTransportDetailsDTO.class).getAttachmentsDTO()).bind(osciTransportDetailsModel);

        // panel to add attachments
        final AddAttachmentsPanel addAttachmentsPanel = new AddAttachmentsPanel("attachments", attachmentsModel, osciTransportDetailsModel.getObject().getRequestMessageType());

        attachmentsDropdownToggle.add(new AttachmentsBadgeLabel("attachmentsCount", new AttachmentsCountModel(attachmentsModel)));

        //set markup id in order to be able to update the panel via ajax
        addAttachmentsPanel.setOutputMarkupId(true);
        form.add(addAttachmentsPanel.setOutputMarkupId(true));

        form.add(attachmentsDropdownToggle.setOutputMarkupId(true));

        // add update behavior to notify changes of the requestMessageType select and update the attachments panel accordingly
        requestMessageTypeSelect.add(new AjaxFormComponentUpdatingBehavior("change") {
            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                // access input from select widget
                RequestMessageType selectedRequestMessageType = requestMessageTypeSelect.getConvertedInput();
                addAttachmentsPanel.setVisibility(AddAttachmentsPanel.getVisibilityByRequestMessageType(selectedRequestMessageType));
                target.add(addAttachmentsPanel);
            }
        });

        form.add(requestMessageTypeSelect);

        // create textField for osciTransferId
        form.add(new TextField<>("osciTransferId", LazyModel.model(from(OsciTransportDetailsDTO.class).getOsciTransferId()).bind(osciTransportDetailsModel)));

        // create textField for intermediaryUrl
        form.add(new TextField<>("intermediaryUrl", LazyModel.model(from(OsciTransportDetailsDTO.class).getIntermediaryDetails().getIntermediaryURI()).bind(osciTransportDetailsModel)));

        CustomFileInputConfig fileInputConfig = new CustomFileInputConfig();
        fileInputConfig.browseClass("btn btn-default");
        fileInputConfig.browseLabel(getString("browseLabel"));

        intermediaryCertificate = new AjaxButton("intermediaryCertificateChooser") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                JFileChooser fileChooser = SwingFactory.createFileChooser();
                fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(".cer, .crt", "cer", "crt"));
                fileChooser.setAcceptAllFileFilterUsed(false);
                int selectedOption = fileChooser.showOpenDialog(null);
                if (selectedOption == JFileChooser.APPROVE_OPTION) {
                    intermediaryCertificateUpload.setObject(new PathDTO(fileChooser.getSelectedFile().toPath()));
                }
                target.add(form);
            }
        };
        form.add(intermediaryCertificate);

        form.add(new Label("choosenIntermediaryCertificate", LazyModel.model(from(PathDTO.class).getFilename()).bind(intermediaryCertificateUpload)));

        boolean intermediaryCertificateAvailable = isIntermediaryCertificateAvailable();
        intermediaryCertificate.setEnabled(!intermediaryCertificateAvailable);
        intermediaryCertificate.setVisible(!intermediaryCertificateAvailable);
        form.add(intermediaryCertificate);

        Label intermediaryCertificateClue = new Label("intermediaryCertificateClue", new ResourceModel("label.intermediaryCertificateAvailable"));
        intermediaryCertificateClue.setVisible(intermediaryCertificateAvailable);
        form.add(intermediaryCertificateClue);

        final AjaxButton addresseeCertificate = new AjaxButton("addresseeCertificateChooser") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                JFileChooser fileChooser = SwingFactory.createFileChooser();
                fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(".cer, .crt", "cer", "crt"));
                fileChooser.setAcceptAllFileFilterUsed(false);
                int selectedOption = fileChooser.showOpenDialog(null);
                if (selectedOption == JFileChooser.APPROVE_OPTION) {
                    addresseeCertificateUpload.setObject(new PathDTO(fileChooser.getSelectedFile().toPath()));
                }

                target.add(form);
            }
        };

        form.add(addresseeCertificate);

        form.add(new Label("choosenAddresseeCertificate", LazyModel.model(from(PathDTO.class).getFilename()).bind(addresseeCertificateUpload)));

        boolean addresseeCertificateAvailable = isAddresseeCertificateAvailable();
        addresseeCertificate.setEnabled(!addresseeCertificateAvailable);
        addresseeCertificate.setVisible(!addresseeCertificateAvailable);

        form.add(addresseeCertificate);

        Label addresseeCertificateClue = new Label("addresseeCertificateClue", new ResourceModel("label.addresseeCertificateAvailable"));
        addresseeCertificateClue.setVisible(addresseeCertificateAvailable);
        form.add(addresseeCertificateClue);

        // checkbox for the flag "useTransportEncryption"
        form.add(new CheckBox("explicitTransportEncryption", LazyModel.model(from(OsciTransportDetailsDTO.class).getIntermediaryDetails().isUseTransportEncryption()).bind(osciTransportDetailsModel)));

        final CustomLaddaAjaxButton updateRequestButton = new LambdaLaddaAjaxButton("updateRequest", Buttons.Type.Primary, this::updateRequest);
        updateRequestButton.setLabel(new ResourceModel("label.updateRequest"));
        form.add(updateRequestButton);

        add(new OsciTransportMessageProcessingPanel("requestResponsePanel", osciTransportDetailsModel));
    }

    /**
     * Checks if a certificate of the addressee is already present.
     */
    private boolean isAddresseeCertificateAvailable() {
        return osciTransportDetailsModel.getObject().getIntermediaryDetails().getAddresseeCertificate() != null;
    }

    /**
     * Checks if a certificate of the intermediary is already present.
     */
    private boolean isIntermediaryCertificateAvailable() {
        return osciTransportDetailsModel.getObject().getIntermediaryDetails().getIntermediaryCertificate() != null;
    }

    /**
     * The method updates the request by zipping all uncrypted attachments into attachment groups. If an encryption
     * certificate is given, the groups are encrypted and stored via {@link AttachmentDTO#setAttachmentPath(PathDTO)}.
     *
     * @param target The target on which the method was triggered
     */
    private void updateRequest(AjaxRequestTarget target) {
        try {
            AttachmentsDTO attachmentsDTO = osciTransportDetailsModel.getObject().getAttachmentsDTO();

            // the encryption certificate attachment, if any
            AttachmentDTO encryptionCertificateAttachment = attachmentsDTO.getEncryptionCertificate();

            setAttachmentForRequest(attachmentsDTO, encryptionCertificateAttachment);

            // transfer certificate files => intermediaryCertificate and addresseeCertificate to the business object
            handleIntermediaryFilesUpload();

            // regroup the attachments and regenerate the request xml
            final OsciTransportDetailsDTO osciTransportDetails = osciTransportDetailsModel.getObject();
            osciTransportDetails.getAttachmentsDTO().setAttachmentDTOs(zipGeneratorService.generateAttachmentGroups(osciTransportDetailsModel.getObject().getAttachmentsDTO().getAttachmentDTOs()));

            osciTransportDetails.setRequestXml(osciTransportService.createPayloadAsPrettifiedStringFor(osciTransportDetails));

            onAttachmentOk();
            target.add(feedbackPanelWrapper);

            // tell the message processing panel that a redraw is needed
            send(this, Broadcast.DEPTH, new RequestDetailsChangedEvent(target));
        } catch (IOException e) {
            onAttachmentError("error occurred on generating zipped attachments " + e.getMessage());
        } finally {
            target.add(attachmentsDropdownToggle);
        }
    }

    private void setAttachmentForRequest(AttachmentsDTO attachmentsDTO, AttachmentDTO encryptionCertificateAttachment)
            throws IOException {
        List<AttachmentDTO> attachmentGroups = zipGeneratorService.generateAttachmentGroups(attachmentsDTO.getUncryptedAttachmentDTOs());
        // remove old attachment DTOs => include the encryption certificate
        attachmentsDTO.getAttachmentDTOs().clear();

        if (encryptionCertificateAttachment != null) {
            // encrypt the attachments with the certificate in getEncryptionCertificatePath
            X509Certificate encryptionCertificate =
                    CryptoConverter.createX509Certificate(
                            new FileInputStream(encryptionCertificateAttachment.getEncryptionCertificatePath().getPath().toString()));

            // the public key of the target certificate of the receiver
            PublicKey publicKey = encryptionCertificate.getPublicKey();
            for (AttachmentDTO attachmentDTO : attachmentGroups) {
                File tempFile = File.createTempFile(attachmentDTO.getFilename(), ".zip");
                tempFile.deleteOnExit();

                // encrypt with the public key of the receiver and write the content of the zipped attachment to the output stream
                long fileSize = Cryptography.encrypt(publicKey,
                        new FileInputStream(attachmentDTO.getAttachmentPath().getPath().toString()),
                        Files.newOutputStream(tempFile.toPath()));
                // set the content of the encrypted attachment group zip to the path
                attachmentDTO.setAttachmentPath(new PathDTO(tempFile.toPath()));
                attachmentDTO.setSizeInBytes(BigInteger.valueOf(fileSize));
            }
        }
        attachmentsDTO.setAttachmentDTOs(attachmentGroups);
    }

    private void handleIntermediaryFilesUpload() {
        PathDTO uploadedFile = intermediaryCertificateUpload.getObject();
        try {
            // null, if no file was chosen
            if (uploadedFile != null) {
                osciTransportDetailsModel.getObject().getIntermediaryDetails().setIntermediaryCertificate(IOUtils.toByteArray(new FileInputStream(uploadedFile.getPath().toString())));
            }

            uploadedFile = addresseeCertificateUpload.getObject();
            if (uploadedFile != null) {
                osciTransportDetailsModel.getObject().getIntermediaryDetails().setAddresseeCertificate(IOUtils.toByteArray(new FileInputStream(uploadedFile.getPath().toString())));
            }
        } catch (IOException e) {
            throw new RuntimeException("Die angegebene Datei konnte nicht eingelesen werden", e);
        }
    }

    @Override
    protected PageId getSubPageIdentifier() {
        return PageId.OSCI_TRANSPORT;
    }

    private void onAttachmentError(Serializable msg) {
        error(msg);
        attachmentsDropdownToggle.add(new AttributeModifier("class", "btn btn-danger toolbar-menu-toggle btn-block dropdown-toggle"));
    }

    private void onAttachmentOk() {
        attachmentsDropdownToggle.add(new AttributeModifier("class", "btn btn-default toolbar-menu-toggle btn-block dropdown-toggle"));
    }
}
