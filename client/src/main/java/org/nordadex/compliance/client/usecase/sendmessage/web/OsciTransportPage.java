/*
 * Wicket page for composing an OSCI transport request. It builds one OsciTransportDetailsDTO,
 * either from a business message named in the page parameters or from defaults, and binds the form
 * fields to it through LazyModel, so edits write straight into that shared DTO. Certificates for
 * the intermediary and the addressee come from browser uploads or from a server-side Swing file
 * chooser. The update button regroups the attachments into zips, encrypts them when an encryption
 * certificate is set, copies the certificates into the details, regenerates the request XML and
 * broadcasts a RequestDetailsChangedEvent to the processing panel that shares the model. The model
 * must be set before addComponents runs, because every binding reads it.
 */
package org.nordadex.compliance.client.usecase.sendmessage.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.select.BootstrapSelect;

import java.io.ByteArrayInputStream;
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
import java.util.List;

import javax.inject.Inject;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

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
import org.apache.wicket.markup.html.form.upload.FileUploadField;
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
	/**
	 * Tendering procedure id given to details built from defaults in setUpOsciTransport.
	 */
	public static final String DEFAULT_GUID = "ffffffff-ffff-ffff-ffff-ffffffffffff";

	/**
	 * Browser upload fields. Their bytes are copied into the intermediary details only in
	 * handleIntermediaryFilesUpload, and an upload takes precedence over a path chosen with the
	 * Swing dialog.
	 */
	private FileUploadField intermediaryCertificate;
	private FileUploadField addresseeCertificate;

	private AjaxButton intermediaryCertificateButton;

	/**
	 * Path picked with the Swing chooser, one model here for the intermediary and one below for
	 * the addressee. Each is null until a file is approved and is reset to an empty model every
	 * time addComponents runs.
	 */
	private IModel<PathDTO> intermediaryCertificateUpload;

	private IModel<PathDTO> addresseeCertificateUpload;

	@Inject
	ZipGeneratorService zipGeneratorService;

	@Inject
	private OsciTransportService osciTransportService;
	private WebMarkupContainer feedbackPanelWrapper;
	/**
	 * The single model shared by every bound field, the attachments panel and the processing
	 * panel. The bindings capture this instance, so a new Model assigned later would not reach
	 * them.
	 */
	private IModel<OsciTransportDetailsDTO> osciTransportDetailsModel;

	/**
	 * Created together with the field so it exists before addComponents. onAttachmentError and
	 * onAttachmentOk restyle it, and updateRequest re-renders it in its finally block.
	 */
	private Button attachmentsDropdownToggle = new Button("attachmentsDropdownToggle");

	/**
	 * initialize page handling message and message parts passed as query parameters.
	 * @param parameters the page parameters, optionally containing the id of a business message
	 */
	public OsciTransportPage(PageParameters parameters) {
		try {
			// Both keys lead to the same service call. itpMessageId is checked first, so when both
			// keys are given, ittMessageId is ignored. For example, ittMessageId=42 alone loads
			// business message 42.
			if (parameters.getNamedKeys()
			.contains("itpMessageId")) {
				long itpMessageId = parameters.get("itpMessageId")
				.toLong();

				OsciTransportDetailsDTO osciTransportDetails = osciTransportService.createOsciTransportDetailsFromBusinessMessage(
				itpMessageId, getUser(), getVersion());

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
			// On a webservice failure the error is queued for the feedback panel and the page
			// falls back to default details, so the form still renders.
			error(MessageFormat.format("error during communication with the webservice: {0}", we.getMessage()));
			setUpOsciTransport();
		}
		// Runs last because the components bind to osciTransportDetailsModel, which every branch
		// above must have set.
		addComponents();
	}

	/**
	 * Returns the logged in user
	 */
	private PlatformUserDTO getUser() {
		// User of the current TestClientSession; it is stored in new details and passed to the
		// service.
		return TestClientSession.get()
		.getPlatformAndUser()
		.getUser();
	}

	/**
	 * Builds default details: message type OFFER, the current version and user, and DEFAULT_GUID
	 * as procedure id.
	 */
	private void setUpOsciTransport() {
		OsciTransportDetailsDTO osciTransportDetails = new OsciTransportDetailsDTO();
		osciTransportDetails.setRequestMessageType(RequestMessageType.OFFER);
		osciTransportDetails.setNordadexVersion(getVersion());
		osciTransportDetails.setPlatformUserDTO(getUser());
		osciTransportDetails.setTenderingProcedureId(DEFAULT_GUID);
		// The payload is generated only after the fields are set, because the service builds it
		// from this DTO, so the initial XML matches the form's starting values.
		osciTransportDetails.setRequestXml(osciTransportService.createPayloadAsPrettifiedStringFor(osciTransportDetails));

		osciTransportDetailsModel = new Model<>(osciTransportDetails);
	}

	/**
	 * The constructor of the OsciTransportPage handling single requests
	 */
	public OsciTransportPage() {
		setUpOsciTransport();
		addComponents();
	}

	private void addComponents() {
		// Fresh, empty path models on each build. The chooser buttons fill them and the filename
		// labels read them.
		intermediaryCertificateUpload = new Model<>();
		addresseeCertificateUpload = new Model<>();

		BootstrapForm form = new BootstrapForm("form");
		add(form);

		this.feedbackPanelWrapper = new WebMarkupContainer("feedbackPanelWrapper");
		final CustomFeedbackPanel feedbackPanel = new CustomFeedbackPanel("feedback");
		feedbackPanelWrapper.setOutputMarkupId(true);
		feedbackPanelWrapper.add(feedbackPanel);
		form.add(feedbackPanelWrapper);

		// LazyModel binds the getter path to osciTransportDetailsModel, so the field reads and
		// writes the DTO property directly. Every DTO-bound component below uses the same pattern.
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

		// The badge takes its value through AttachmentsCountModel over attachmentsModel, so
		// re-rendering the toggle in updateRequest refreshes it.
		attachmentsDropdownToggle.add(new AttachmentsBadgeLabel("attachmentsCount", new AttachmentsCountModel(attachmentsModel)));

		// Markup ids let Ajax responses replace the panel and the toggle in place.
		addAttachmentsPanel.setOutputMarkupId(true);
		form.add(addAttachmentsPanel.setOutputMarkupId(true));
		form.add(attachmentsDropdownToggle.setOutputMarkupId(true));

		// ajax-behavior to reaction on a change of the dropdown
		requestMessageTypeSelect.add(new AjaxFormComponentUpdatingBehavior("change") {
			// getConvertedInput yields the value posted with the change event. The panel's
			// visibility then follows the chosen type, although the panel was built with the
			// initial type, and only the panel is re-rendered.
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
		// Evaluated once while the page is built. If the details already hold an intermediary
		// certificate, the upload field is disabled and hidden and the clue label shows instead.
		final boolean intermediaryCertificateAvailable = isIntermediaryCertificateAvailable();
		intermediaryCertificate.setEnabled(!intermediaryCertificateAvailable);
		intermediaryCertificate.setVisible(!intermediaryCertificateAvailable);

		form.add(intermediaryCertificate);

		// or choose the certificate with the local file chooser
		intermediaryCertificateButton = new AjaxButton("intermediaryCertificateFileChooser") {
			@Override
			protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
				// The Swing dialog opens in the JVM handling the request and blocks until it is
				// closed; only .cer and .crt files can be picked. On approval only the path is
				// kept, and the file is read later in handleIntermediaryFilesUpload.
				JFileChooser fileChooser = SwingFactory.createFileChooser();
				fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(".cer, .crt", "cer", "crt"));
				fileChooser.setAcceptAllFileFilterUsed(false);
				int selectedOption = fileChooser.showOpenDialog(null);
				if (selectedOption == JFileChooser.APPROVE_OPTION) {
					intermediaryCertificateUpload.setObject(new PathDTO(fileChooser.getSelectedFile().toPath()));
				}
				// Re-renders the whole form so the filename label shows the chosen path.
				target.add(form);
			}
		};
		// Shown only when no certificate is present yet and SwingFactory reports Swing as
		// available.
		intermediaryCertificateButton.setVisible(!intermediaryCertificateAvailable && SwingFactory.isAvailable());
		form.add(intermediaryCertificateButton);
		// Reads the filename of the chosen path from intermediaryCertificateUpload.
		form.add(new Label("choosenIntermediaryCertificate", LazyModel.model(LazyModel.from(PathDTO.class).getFilename()).bind(intermediaryCertificateUpload)));

		//label-text, hint that the Certificate is already saved
		Label intermediaryCertificateClue = new Label("intermediaryCertificateClue",
				new ResourceModel("label.intermediaryCertificateAvailable"));
		intermediaryCertificateClue.setVisible(intermediaryCertificateAvailable);
		form.add(intermediaryCertificateClue);

		addresseeCertificate = new FileUploadField("addresseeCertificateChooser");
		form.add(addresseeCertificate);
		// Same rule as for the intermediary: an addressee certificate already in the details hides
		// the upload field and chooser and shows the clue label.
		final boolean addresseeCertificateAvailable = isAddresseeCertificateAvailable();
		addresseeCertificate.setEnabled(!addresseeCertificateAvailable);
		addresseeCertificate.setVisible(!addresseeCertificateAvailable);

		form.add(addresseeCertificate);

		final AjaxButton addresseeCertificateButton = new AjaxButton("addresseeCertificateFileChooser") {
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
		addresseeCertificateButton.setVisible(!addresseeCertificateAvailable && SwingFactory.isAvailable());
		form.add(addresseeCertificateButton);
		form.add(new Label("choosenAddresseeCertificate", LazyModel.model(LazyModel.from(PathDTO.class).getFilename()).bind(addresseeCertificateUpload)));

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

		// The button built above calls updateRequest through the method reference; its label comes
		// from a resource key.
		updateRequestButton.setLabel(new ResourceModel("label.updateRequest"));
		form.add(updateRequestButton);

		// Added to the page, not the form, with the same model. It therefore sees the details that
		// updateRequest rebuilds and is reached by that method's DEPTH broadcast.
		add(new OsciTransportMessageProcessingPanel("requestResponsePanel", osciTransportDetailsModel));
	}

	/**
	 * Checks if a certificate of the addressee is already present.
	 */
	private boolean isAddresseeCertificateAvailable() {
		// Like its intermediary counterpart, it is only consulted during addComponents, so a
		// certificate copied in later by updateRequest does not change the visibility already set.
		return (osciTransportDetailsModel.getObject().getIntermediaryDetails().getAddresseeCertificate() != null);
	}

	/**
	 * Checks if a certificate of the intermediary is already present.
	 */
	private boolean isIntermediaryCertificateAvailable() {
		return (osciTransportDetailsModel.getObject().getIntermediaryDetails().getIntermediaryCertificate() != null);
	}

	/**
	 * The method updates the request by zipping all uncrypted attachments into attachment groups. If an encryption
	 * certificate is given (uploaded as bytes or chosen as a file), the groups are encrypted.
	 *
	 * @param target The target on which the method was triggered
	 */
	private void updateRequest(AjaxRequestTarget target) {
		try {
			final AttachmentsDTO attachmentsDTO = osciTransportDetailsModel.getObject().getAttachmentsDTO();

			// the encryption certificate attachment, if any
			AttachmentDTO encryptionCertificateAttachment = attachmentsDTO.getEncryptionCertificate();
			// A certificate attachment takes precedence; otherwise the getEncryptionCert value is
			// used. Either overload rebuilds the list from the uncrypted attachments and encrypts
			// only when a certificate is present.
			if (encryptionCertificateAttachment != null) {
				setAttachmentForRequest(attachmentsDTO, encryptionCertificateAttachment);
			} else {
				setAttachmentForRequest(attachmentsDTO, attachmentsDTO.getEncryptionCert());
			}

			// transfer certificate files => intermediaryCertificate and addresseeCertificate to the business object

			handleIntermediaryFilesUpload();

			OsciTransportDetailsDTO osciTransportDetails = osciTransportDetailsModel.getObject();
			// The list left by setAttachmentForRequest goes through generateAttachmentGroups once
			// more, and the request XML is then rebuilt from the updated DTO.
			osciTransportDetails.getAttachmentsDTO()
			.setAttachmentDTOs(zipGeneratorService.generateAttachmentGroups(osciTransportDetailsModel.getObject()
					.getAttachmentsDTO()
					.getAttachmentDTOs()));
			osciTransportDetails.setRequestXml(osciTransportService.createPayloadAsPrettifiedStringFor(osciTransportDetails));
			// Success path: the toggle returns to its default style, then the feedback panel is
			// refreshed and the other components are notified.
			onAttachmentOk();

			// ajax update on attachment package & feedback panel
			target.add(feedbackPanelWrapper);
			// Broadcast.DEPTH starts at this page and visits its descendants, handing each one the
			// same target so it can add itself to the response.
			send(OsciTransportPage.this, Broadcast.DEPTH, new RequestDetailsChangedEvent(target));

		} catch (IOException e) {
			// Only IOException is caught here. It shows the message and turns the toggle to the
			// danger style, while a RuntimeException from handleIntermediaryFilesUpload leaves
			// this method.
			onAttachmentError("error occurred on generating zipped attachments "+e.getMessage());
			target.add(feedbackPanelWrapper);
		} finally {
			// Runs on both success and failure, so the toggle's new class and badge count reach
			// the browser.
			target.add(attachmentsDropdownToggle);
		}
	}

	/**
	 * Byte-array variant: it parses the certificate from memory and keeps each encrypted group in
	 * memory.
	 */
	private void setAttachmentForRequest(AttachmentsDTO attachmentsDTO,
			byte[] encryptionCert) throws IOException {
		List<AttachmentDTO> attachmentGroups;
		// Groups are always built from the uncrypted attachments, and the current list is cleared
		// and then replaced. A repeated call therefore starts from the plain files again.
		attachmentGroups = zipGeneratorService.generateAttachmentGroups(attachmentsDTO.getUncryptedAttachmentDTOs());
		attachmentsDTO.getAttachmentDTOs().clear();
		if (encryptionCert != null) {
			X509Certificate encryptionCertificate;
			encryptionCertificate = CryptoConverter.createX509Certificate(new ByteArrayInputStream(encryptionCert));
			PublicKey publicKey = encryptionCertificate.getPublicKey();

			for (AttachmentDTO attachmentDTO : attachmentGroups) {
				// File.createTempFile rejects a prefix shorter than three characters, so a group
				// filename that short throws IllegalArgumentException. deleteOnExit removes the
				// file when the JVM exits.
				File tempFile = File.createTempFile(attachmentDTO.getFilename(), ".zip");
				tempFile.deleteOnExit();

				long fileSize;
				try (InputStream content = zipGeneratorService.openContent(attachmentDTO); OutputStream encrypted = Files.newOutputStream(tempFile.toPath())) {
					// encrypt returns the written size, stored below as sizeInBytes. The
					// try-with-resources block closes both streams before the file is read back.
					fileSize = Cryptography.encrypt(publicKey, content, encrypted);
				}
				// The encrypted bytes are loaded into memory and the path is cleared, so the group
				// is carried by its bytes.
				attachmentDTO.setAttachment(Files.readAllBytes(tempFile.toPath()));
				attachmentDTO.setAttachmentPath(null);
				attachmentDTO.setSizeInBytes(BigInteger.valueOf(fileSize));
			}
		}
		// Without a certificate the unencrypted groups are stored unchanged.
		attachmentsDTO.setAttachmentDTOs(attachmentGroups);
	}

	/**
	 * File variant: it reads the certificate from the attachment's getEncryptionCertificatePath
	 * and leaves each encrypted group on disk, referenced by path, with its bytes cleared.
	 */
	private void setAttachmentForRequest(AttachmentsDTO attachmentsDTO, AttachmentDTO encryptionCertificateAttachment)
			throws IOException {
		List<AttachmentDTO> attachmentGroups = zipGeneratorService.generateAttachmentGroups(attachmentsDTO.getUncryptedAttachmentDTOs());
		// remove old attachment DTOs => include the encryption certificate
		attachmentsDTO.getAttachmentDTOs().clear();
		if (encryptionCertificateAttachment != null) {
			// encrypt the attachments with the certificate in getEncryptionCertificatePath
			X509Certificate encryptionCertificate;
			try (FileInputStream certificateStream = new FileInputStream(encryptionCertificateAttachment.getEncryptionCertificatePath().getPath().toString())) {
				encryptionCertificate = CryptoConverter.createX509Certificate(certificateStream);
			}

			// the public key of the target certificate of the receiver
			PublicKey publicKey = encryptionCertificate.getPublicKey();

			for (AttachmentDTO attachmentDTO : attachmentGroups) {
				File tempFile = File.createTempFile(attachmentDTO.getFilename(), ".zip");
				tempFile.deleteOnExit();

				// encrypt with the public key of the receiver and write the content of the zipped attachment to the output stream
				long fileSize;
				try (InputStream content = zipGeneratorService.openContent(attachmentDTO); OutputStream encrypted = Files.newOutputStream(tempFile.toPath())) {
					fileSize = Cryptography.encrypt(publicKey, content, encrypted);
				}
				// set the content of the encrypted attachment group zip to the path
				attachmentDTO.setAttachmentPath(new PathDTO(tempFile.toPath()));
				attachmentDTO.setAttachment(null);
				attachmentDTO.setSizeInBytes(BigInteger.valueOf(fileSize));
			}
		}
		attachmentsDTO.setAttachmentDTOs(attachmentGroups);
	}

	/**
	 * Takes the certificates of intermediary and addressee: uploaded by the browser, else chosen as a local file.
	 */
	private void handleIntermediaryFilesUpload() {
		// Browser uploads are applied first. A path chosen with Swing is read only when the
		// matching upload field is empty, so an upload wins if both are given.
		if (intermediaryCertificate.getFileUpload() != null) {
			osciTransportDetailsModel.getObject().getIntermediaryDetails()
			.setIntermediaryCertificate(intermediaryCertificate.getFileUpload().getBytes());
		}
		if (addresseeCertificate.getFileUpload() != null) {
			osciTransportDetailsModel.getObject().getIntermediaryDetails()
			.setAddresseeCertificate(addresseeCertificate.getFileUpload().getBytes());
		}
		PathDTO uploadedFile = intermediaryCertificateUpload.getObject();
		try {
			// null, if no file was chosen
			if (uploadedFile != null && intermediaryCertificate.getFileUpload() == null) {
				osciTransportDetailsModel.getObject().getIntermediaryDetails().setIntermediaryCertificate(Files.readAllBytes(uploadedFile.getPath()));
			}

			uploadedFile = addresseeCertificateUpload.getObject();
			if (uploadedFile != null && addresseeCertificate.getFileUpload() == null) {
				osciTransportDetailsModel.getObject().getIntermediaryDetails().setAddresseeCertificate(Files.readAllBytes(uploadedFile.getPath()));
			}
		} catch (IOException e) {
			// An unreadable path is wrapped in an unchecked exception, which updateRequest does
			// not catch.
			throw new RuntimeException("Die angegebene Datei konnte nicht eingelesen werden", e);
		}
	}

	@Override
	protected PageId getSubPageIdentifier() {
		// SendMessageBasePage passes this id to SendMessageNavigation, which marks the OSCI link
		// active.
		return PageId.OSCI_TRANSPORT;
	}


	/**
	 * AttributeModifier replaces the whole class attribute with the btn-danger variant. The
	 * browser sees it when the toggle is next re-rendered.
	 */
	private void onAttachmentError(Serializable msg) {
		error(msg);
		attachmentsDropdownToggle.add(new AttributeModifier("class", "btn btn-danger toolbar-menu-toggle btn-block dropdown-toggle"));
	}

	private void onAttachmentOk() {
		// Restores the btn-default classes after an earlier failure.
		attachmentsDropdownToggle.add(new AttributeModifier("class", "btn btn-default toolbar-menu-toggle btn-block dropdown-toggle"));
	}

}
