package org.nordadex.compliance.client.usecase.sendmessage.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.select.BootstrapSelect;

import java.io.ByteArrayInputStream;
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

import org.apache.commons.io.IOUtils;
import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.wicketstuff.annotation.mount.MountPath;
import org.wicketstuff.lazymodel.LazyModel;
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

@MountPath("/usescase/sendMessageOsci.html")
@IdentifiedBy(PageId.OSCI_TRANSPORT)
public class OsciTransportPage extends SendMessageBasePage {
	private static final String DEFAULT_GUID = "ffffffff-ffff-ffff-ffff-ffffffffffff";

	private FileUploadField intermediaryCertificate;
	private FileUploadField addresseeCertificate;

	@Inject
	ZipGeneratorService zipGeneratorService;

	@Inject
	private OsciTransportService osciTransportService;
	private WebMarkupContainer feedbackPanelWrapper;
	private IModel<OsciTransportDetailsDTO> osciTransportDetailsModel;

	private Button attachmentsDropdownToggle = new Button("attachmentsDropdownToggle");

	public OsciTransportPage(PageParameters parameters) {
		try {
			if (parameters.getNamedKeys()
			.contains("itpMessageId")) {
				long ittMessageId = parameters.get("itpMessageId")
				.toLong();

				OsciTransportDetailsDTO osciTransportDetails = osciTransportService.createOsciTransportDetailsFromBusinessMessage(
				ittMessageId, getUser(), getVersion());

				osciTransportDetailsModel = new Model<>(osciTransportDetails);
			} else 	if (parameters.getNamedKeys()
			.contains("ittMessageId")) {

				OsciTransportDetailsDTO osciTransportDetails = osciTransportService.createOsciTransportDetailsFromBusinessMessage(
				parameters.get("ittMessageId")
				.toLong(), getUser(), getVersion());

				osciTransportDetailsModel = new Model<>(osciTransportDetails);
			} else {
				setUpOsciTransport();
			}
		} catch (WebserviceConnectionException we) {
			error(MessageFormat.format("error during communication with the webservice: {0}", we.getMessage()));
		}
		addComponents();
	}

	private PlatformUserDTO getUser() {
		return TestClientSession.get()
		.getPlatformAndUser()
		.getUser();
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
	 * Constructor.
	 */
	public OsciTransportPage() {
		setUpOsciTransport();
		addComponents();
	}

	private void addComponents() {

		BootstrapForm form = new BootstrapForm("form");
		add(form);

		this.feedbackPanelWrapper = new WebMarkupContainer("feedbackPanelWrapper");
		final CustomFeedbackPanel feedbackPanel = new CustomFeedbackPanel("feedback");
		feedbackPanelWrapper.setOutputMarkupId(true);
		feedbackPanelWrapper.add(feedbackPanel);
		form.add(feedbackPanelWrapper);

		form.add(new TextField<String>("tenderingProcedureId", LazyModel.model(LazyModel.from(OsciTransportDetailsDTO.class).getTenderingProcedureId())
		.bind(osciTransportDetailsModel)));

		// choice messageType
		BootstrapSelect<RequestMessageType> requestMessageTypeSelect = new BootstrapSelect<>("messageType",
				LazyModel.model(LazyModel.from(OsciTransportDetailsDTO.class).getRequestMessageType())
				.bind(osciTransportDetailsModel), RequestMessageType.getOsciMessageTypes(), new RequestMessageTypeChoiceRenderer());

		IModel<AttachmentsDTO> attachmentsModel = LazyModel.model(LazyModel.from(OsciTransportDetailsDTO.class).
				getAttachmentsDTO())
				.bind(osciTransportDetailsModel);

		// add attachments dragndrop 
		final AddAttachmentsPanel addAttachmentsPanel = new AddAttachmentsPanel("attachments", attachmentsModel, osciTransportDetailsModel.getObject().getRequestMessageType());

		attachmentsDropdownToggle.add(new AttachmentsBadgeLabel("attachmentsCount", new AttachmentsCountModel(attachmentsModel)));

		addAttachmentsPanel.setOutputMarkupId(true);
		form.add(addAttachmentsPanel.setOutputMarkupId(true));
		form.add(attachmentsDropdownToggle.setOutputMarkupId(true));

		// ajax-behavior to reaction on a change of the dropdown
		requestMessageTypeSelect.add(new AjaxFormComponentUpdatingBehavior("change") {
			protected void onUpdate(AjaxRequestTarget target) {
				final RequestMessageType selectedRequestMessageType = requestMessageTypeSelect.getConvertedInput();
				addAttachmentsPanel.setVisibility(AddAttachmentsPanel.getVisibilityByRequestMessageType(selectedRequestMessageType));
				target.add(addAttachmentsPanel);
			}
		});

		form.add(requestMessageTypeSelect);

		// osci Message Id
		form.add(new TextField<String>("osciTransferId", LazyModel.model(LazyModel.from(OsciTransportDetailsDTO.class).
				getOsciTransferId())
				.bind(osciTransportDetailsModel)));

		// intermediary url
		form.add(new TextField<>("intermediaryUrl", LazyModel.model(LazyModel.from(OsciTransportDetailsDTO.class).
				getIntermediaryDetails().getIntermediaryURI())
				.bind(osciTransportDetailsModel)));

		// file uploads
		CustomFileInputConfig fileInputConfig = new CustomFileInputConfig();
		fileInputConfig.browseClass("btn btn-default");
		fileInputConfig.browseLabel(getString("browseLabel"));

		intermediaryCertificate = new FileUploadField("intermediaryCertificateChooser");
		form.add(intermediaryCertificate);
		final boolean intermediaryCertificateAvailable = isIntermediaryCertificateAvailable();
		intermediaryCertificate.setEnabled(!intermediaryCertificateAvailable);
		intermediaryCertificate.setVisible(!intermediaryCertificateAvailable);

		form.add(intermediaryCertificate);

		//label-text, hint that the Certificate is already saved
		Label intermediaryCertificateClue = new Label("intermediaryCertificateClue",
				new ResourceModel("label.intermediaryCertificateAvailable"));
		intermediaryCertificateClue.setVisible(intermediaryCertificateAvailable);
		form.add(intermediaryCertificateClue);

		addresseeCertificate = new FileUploadField("addresseeCertificateChooser");
		form.add(addresseeCertificate);
		final boolean addresseeCertificateAvailable = isAddresseeCertificateAvailable();
		addresseeCertificate.setEnabled(!addresseeCertificateAvailable);
		addresseeCertificate.setVisible(!addresseeCertificateAvailable);

		form.add(addresseeCertificate);

		//label-text, hint that the Certificate is already saved
		Label addresseeCertificateClue = new Label("addresseeCertificateClue",
				new ResourceModel("label.addresseeCertificateAvailable"));
		addresseeCertificateClue.setVisible(addresseeCertificateAvailable);
		form.add(addresseeCertificateClue);

		// explicit transport encryption
		form.add(new CheckBox("explicitTransportEncryption",LazyModel.model(LazyModel.from(OsciTransportDetailsDTO.class).getIntermediaryDetails().
				isUseTransportEncryption())
				.bind(osciTransportDetailsModel)));


		// update request button
		final CustomLaddaAjaxButton updateRequestButton = new LambdaLaddaAjaxButton( "updateRequest",
				Buttons.Type.Primary, 
				this::updateRequest);

		updateRequestButton.setLabel(new ResourceModel("label.updateRequest"));
		form.add(updateRequestButton);

		add(new OsciTransportMessageProcessingPanel<OsciTransportDetailsDTO>("requestResponsePanel",
				osciTransportDetailsModel));
	}

	private boolean isAddresseeCertificateAvailable() {
		return (osciTransportDetailsModel.getObject().getIntermediaryDetails().getAddresseeCertificate() != null);
	}

	private boolean isIntermediaryCertificateAvailable() {
		return (osciTransportDetailsModel.getObject().getIntermediaryDetails().getIntermediaryCertificate() != null);
	}

	private void updateRequest(AjaxRequestTarget target) {
		try {
			final AttachmentsDTO attachmentsDTO = osciTransportDetailsModel.getObject().getAttachmentsDTO();
			setAttachmentForRequest(attachmentsDTO, attachmentsDTO.getEncryptionCert());

			handleIntermediaryFilesUpload();

			OsciTransportDetailsDTO osciTransportDetails = osciTransportDetailsModel.getObject();
			osciTransportDetails.getAttachmentsDTO()
			.setAttachmentDTOs(zipGeneratorService.generateAttachmentGroups(osciTransportDetailsModel.getObject()
					.getAttachmentsDTO()
					.getAttachmentDTOs()));
			osciTransportDetails.setRequestXml(osciTransportService.createPayloadAsPrettifiedStringFor(osciTransportDetails));
			onAttachmentOk();

			// ajax update on attachment package & feedback panel
			target.add(feedbackPanelWrapper);
			send(OsciTransportPage.this, Broadcast.DEPTH, new RequestDetailsChangedEvent(target));

		} catch (IOException e) {
			onAttachmentError("error occurred on generating zipped attachments "+e.getMessage());
		} finally {
			target.add(attachmentsDropdownToggle);
		}
	}

	private void setAttachmentForRequest(AttachmentsDTO attachmentsDTO,
			byte[] encryptionCert) throws IOException {
		List<AttachmentDTO> attachmentGroups;
		attachmentGroups = zipGeneratorService.generateAttachmentGroups(attachmentsDTO.getUncryptedAttachmentDTOs());
		attachmentsDTO.getAttachmentDTOs().clear();
		if (encryptionCert != null) {
			X509Certificate encryptionCertificate;
			encryptionCertificate = CryptoConverter.createX509Certificate(new ByteArrayInputStream(encryptionCert));
			PublicKey publicKey = encryptionCertificate.getPublicKey();

			for (AttachmentDTO attachmentDTO : attachmentGroups) {
				File tempFile = File.createTempFile(attachmentDTO.getFilename(), ".zip");
				tempFile.deleteOnExit();

				long fileSize = Cryptography.encrypt(publicKey,
						new ByteArrayInputStream(attachmentDTO.getAttachment()), Files.newOutputStream(tempFile.toPath()));
				attachmentDTO.setAttachment(IOUtils.toByteArray(new FileInputStream(tempFile)));
				attachmentDTO.setSizeInBytes(BigInteger.valueOf(fileSize));
			}
		}
		attachmentsDTO.setAttachmentDTOs(attachmentGroups);
	}

	private void handleIntermediaryFilesUpload() {
		if (intermediaryCertificate.getFileUpload() != null) {
			osciTransportDetailsModel.getObject().getIntermediaryDetails()
			.setIntermediaryCertificate(intermediaryCertificate.getFileUpload().getBytes());
		}
		if (addresseeCertificate.getFileUpload() != null) {
			osciTransportDetailsModel.getObject().getIntermediaryDetails()
			.setAddresseeCertificate(addresseeCertificate.getFileUpload().getBytes());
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
