/*
 * Lets the user build the uncrypted attachment list of an AttachmentsDTO in two categories and set
 * an encryption certificate for it. A file comes either from the browser upload field or from a
 * Swing file chooser whose pick is kept in uploadModel. The add button hands the file to
 * AttachmentUiService, stamps the radio-selected category, rejects a same-category duplicate
 * filename and appends the result to the model. A change to the model list is followed by
 * initCategories, which rebuilds the primary and secondary list views from it, and by an
 * AttachmentsChangedEvent broadcast through the page. The certificate is kept either as a
 * processed attachment or as raw uploaded bytes, and setting one form clears the other.
 */
package org.nordadex.compliance.client.usecase.sendmessage.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.model.util.ListModel;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.PathDTO;
import org.nordadex.api.domain.AttachmentCategory;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.request.AttachmentsDTO;
import org.nordadex.compliance.client.base.web.CustomFeedbackPanel;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;
import org.nordadex.compliance.client.usecase.base.service.AttachmentUiService;
import org.nordadex.compliance.client.usecase.sendmessage.domain.AttachmentUploadDTO;
import org.nordadex.compliance.client.usecase.sendmessage.swing.SwingFactory;

/**
 * Panel for displaying created documents and adding additional ones: primary and secondary attachments and an
 * encryption certificate, each uploaded by the browser or chosen with the local file chooser.
 */

public class AddCategorizedAttachmentsPanel extends GenericPanel<AttachmentsDTO> {

    /**
     * Service that turns browser uploads, locally chosen files and certificate files into
     * AttachmentDTOs.
     */
    @Inject
    private AttachmentUiService attachmentUiService;

    /**
     * Model holding the file name of the uploaded encryption certificate.
     */
    public final Model<String> encryptionFileLabelModel = new Model<>();

    /**
     * Model holding the text shown about the encryption certificate in use.
     */
    Model<String> uploadedEncryptionFileInfo = Model.of("Kein Verschluesselungszertifikat hochgeladen");

    /**
     * Two separate forms: encryptionCertForm holds the certificate chooser and its feedback, while
     * form holds the attachment upload, description, category radios, lists and add button.
     */
    private BootstrapForm<Object> encryptionCertForm;
    private BootstrapForm<Object> form;

    private FileUploadField fileUploadField;
    private FileUploadField encryptionCertFileUpload;
    /**
     * Holds the path and size picked in the local file chooser and the description typed in the
     * text area; the add button reads it and then clears path and description.
     */
    private IModel<AttachmentUploadDTO> uploadModel;
    private AjaxButton fileUploadButton;
    private AjaxButton encryptionCertButton;

    private TextArea<String> descriptionField;

    private Label uploadedEncryptionFileLabel;

    private WebMarkupContainer fileInputWrapper;
    private WebMarkupContainer encryptionCertFileInputWrapper;
    private WebMarkupContainer encryptionCertUploadFeedbackPanelWrapper;

    /**
     * Name of the selected AttachmentCategory, PRIMARY by default; the radios store enum names,
     * which are turned back into the enum with AttachmentCategory.valueOf when a file is added.
     */
    private IModel<String> selected = Model.of(AttachmentCategory.PRIMARY.name());

    /**
     * Views derived from the model's uncrypted attachments, split by category; initCategories
     * rebuilds them, so they are not edited directly.
     */
    private IModel<List<AttachmentDTO>> primaryAttachments = new ListModel<>();
    private IModel<List<AttachmentDTO>> secondaryAttachments = new ListModel<>();

    public AddCategorizedAttachmentsPanel(String id, IModel<AttachmentsDTO> model) {
        super(id, model);

        // Needed so the whole panel can be added to an AjaxRequestTarget after adds and deletes.
        setOutputMarkupId(true);

        // Key Upload Form
        encryptionCertForm = new BootstrapForm<>("encryptionCertForm");
        add(encryptionCertForm);
        uploadModel = Model.of(new AttachmentUploadDTO());

        // Key Upload Form Feedback
        encryptionCertFileInputWrapper = new WebMarkupContainer("encryptionCertFileInputWrapper");

        encryptionCertUploadFeedbackPanelWrapper = new WebMarkupContainer("encryptionCertUploadFeedbackPanelWrapper");
        CustomFeedbackPanel encryptionCertFormFeedbackPanel = new CustomFeedbackPanel("encryptionCertFormFeedback");
        encryptionCertUploadFeedbackPanelWrapper.setOutputMarkupId(true);
        encryptionCertUploadFeedbackPanelWrapper.add(encryptionCertFormFeedbackPanel);
        encryptionCertForm.add(encryptionCertUploadFeedbackPanelWrapper);

        encryptionCertFileUpload = new FileUploadField("certFileUpload");
        encryptionCertFileUpload.setOutputMarkupId(true);

        // Opens a Swing file chooser limited to .cer and .crt files in the process running this
        // code, then passes the chosen path to processEncryptionCert.
        encryptionCertButton = new AjaxButton("certChooser") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                final JFileChooser fileChooser = SwingFactory.createFileChooser();
                fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(".cer, .crt", "cer", "crt"));
                fileChooser.setAcceptAllFileFilterUsed(false);

                int selectedOption = fileChooser.showOpenDialog(null);
                // Cancelling or closing the dialog returns without re-rendering anything.
                if (selectedOption != JFileChooser.APPROVE_OPTION) {
                    return;
                }

                try {
                    AttachmentDTO attachment = attachmentUiService.processEncryptionCert(
                            new PathDTO(fileChooser.getSelectedFile().toPath()));

                    // Only a result carrying a certificate path is accepted; it replaces any raw
                    // certificate bytes from the upload field, so the model holds one certificate
                    // form at a time. Example: choosing server.crt sets the info label to the
                    // cert.using pattern filled with server.crt.
                    if (attachment != null && attachment.getEncryptionCertificatePath() != null) {
                        AddCategorizedAttachmentsPanel.this.getModelObject().setEncryptionCertificate(attachment);
                        AddCategorizedAttachmentsPanel.this.getModelObject().setEncryptionCert(null);
                        encryptionFileLabelModel.setObject(attachment.getFilename());
                        uploadedEncryptionFileInfo.setObject(MessageFormat.format(getString("cert.using"), attachment.getFilename()));
                        target.add(uploadedEncryptionFileLabel);
                        // Broadcast from the page with DEPTH so any component on the page that
                        // handles AttachmentsChangedEvent can refresh.
                        send(getPage(), Broadcast.DEPTH, new AttachmentsChangedEvent(target));
                    } else {
                        // The missing-certificate error is reported on the button rather than on
                        // the panel.
                        encryptionCertButton.error(getString("error.missingEncryptionCert"));
                    }
                } catch (Exception e) {
                    // Any exception from processing becomes an error message on this button.
                    error(e.getMessage());
                }

                // form here is the submitted form, shadowing the panel's upload form field;
                // re-rendering it shows the new label and feedback.
                target.add(form);
            }
        };
        encryptionCertButton.setOutputMarkupId(true);
        // Both chooser buttons are hidden when SwingFactory reports Swing unavailable, leaving
        // only the browser upload fields.
        encryptionCertButton.setVisible(SwingFactory.isAvailable());

        uploadedEncryptionFileLabel = new Label("uploadedEncryptionFileLabel", uploadedEncryptionFileInfo);
        uploadedEncryptionFileLabel.setOutputMarkupId(true);

        encryptionCertFileInputWrapper.add(encryptionCertFileUpload);
        encryptionCertFileInputWrapper.add(encryptionCertButton);
        encryptionCertFileInputWrapper.add(uploadedEncryptionFileLabel);
        encryptionCertFileInputWrapper.setOutputMarkupId(true);

        encryptionCertForm.add(encryptionCertFileInputWrapper);



        // Attachments Upload Form
        form = new BootstrapForm<>("uploadFilesForm");
        add(form);

        // File Upload
        fileInputWrapper = new WebMarkupContainer("fileInputWrapper");
        fileInputWrapper.setOutputMarkupId(true);
        form.add(fileInputWrapper);

        fileUploadField = new FileUploadField("fileUploadField");
        fileInputWrapper.add(fileUploadField);

        // Local file chooser
        fileUploadButton = new AjaxButton("fileChooser") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                final JFileChooser fileChooser = SwingFactory.createFileChooser();

                int selectedOption = fileChooser.showOpenDialog(null);
                if (selectedOption == JFileChooser.APPROVE_OPTION) {
                    // Only path and size are stored; the file itself is handed over later, when
                    // the add button passes uploadModel to the service. Cancelling leaves an
                    // earlier pick in place.
                    uploadModel.getObject().setFilePath(new PathDTO(fileChooser.getSelectedFile().toPath()));
                    uploadModel.getObject().setFileSize(BigInteger.valueOf(fileChooser.getSelectedFile().length()));
                }
                target.add(form);
            }
        };

        // Shown while no local file is picked; the chosenFile label next to it shows the picked
        // path's file name through a LazyModel bound to uploadModel.
        fileInputWrapper.add(new Label("noFileChosenLabel", new StringResourceModel("label.file.noFileChosen")) {
            @Override
            public boolean isVisible() {
                return uploadModel.getObject().getFilePath() == null;
            }
        });

        fileInputWrapper.add(new Label("chosenFile", LazyModel.model(LazyModel.from(AttachmentUploadDTO.class).getFilePath().getFilename()).bind(uploadModel)));
        fileUploadButton.setOutputMarkupId(true);
        fileUploadButton.setVisible(SwingFactory.isAvailable());
        fileInputWrapper.add(fileUploadButton);

        // Description Field
        descriptionField = new TextArea<>("description", LazyModel.model(LazyModel.from(AttachmentUploadDTO.class).getDescription()).bind(uploadModel));
        descriptionField.setOutputMarkupId(true);
        form.add(descriptionField);

        // Initialize lists
        primaryAttachments.setObject(new ArrayList<>());
        secondaryAttachments.setObject(new ArrayList<>());
        // Runs after both lists exist and needs a model object whose uncrypted list is present,
        // since it iterates that list at once.
        initCategories();

        // Group Radio Buttons
        final RadioGroup<String> radioChoiceContainer = new RadioGroup<>("primarySecondaryChoiceContainer", selected);
        // Each radio's model is an enum name, so selecting one writes PRIMARY or SECONDARY into
        // selected.
        radioChoiceContainer.add(new Radio<>("radioPrimaryRadio", Model.of(AttachmentCategory.PRIMARY.name())));
        radioChoiceContainer.add(new Radio<>("radioSecondaryRadio", Model.of(AttachmentCategory.SECONDARY.name())));
        form.add(radioChoiceContainer);

        // Create separate ListViews for Primary and Secondary Lists
        ListView<AttachmentDTO> attachmentsListPrimary = new ListView<AttachmentDTO>("attachmentsListPrimary", primaryAttachments) {
            @Override
            protected void populateItem(final ListItem<AttachmentDTO> item) {
                // Repeats the category split that initCategories already made for this list.
                if (AttachmentCategory.PRIMARY.equals(item.getModelObject().getAttachmentCategory())) {
                    item.add(new Label("filename", item.getModelObject().getFilename()));
                    item.add(new Label("id", item.getModelObject().getAttachmentID()));
                    item.add(new AjaxButton("deleteButton") {
                        @Override
                        protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                            // Deleting removes the entry from the model list and rebuilds both
                            // views before the whole panel is re-rendered and the change
                            // broadcast.
                            removeAttachment(item.getModelObject());
                            target.add(AddCategorizedAttachmentsPanel.this);
                            send(getPage(), Broadcast.DEPTH, new AttachmentsChangedEvent(target));
                        }
                    });
                }
            }
        };

        ListView<AttachmentDTO> attachmentsListSecondary = new ListView<AttachmentDTO>("attachmentsListSecondary", secondaryAttachments) {
            @Override
            protected void populateItem(final ListItem<AttachmentDTO> item) {
                if (AttachmentCategory.SECONDARY.equals(item.getModelObject().getAttachmentCategory())) {
                    item.add(new Label("filename", item.getModelObject().getFilename()));
                    item.add(new Label("id", item.getModelObject().getAttachmentID()));
                    item.add(new AjaxButton("deleteButton") {
                        @Override
                        protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                            removeAttachment(item.getModelObject());
                            target.add(AddCategorizedAttachmentsPanel.this);
                            send(getPage(), Broadcast.DEPTH, new AttachmentsChangedEvent(target));
                        }
                    });
                }
            }
        };

        WebMarkupContainer fileTablesContainer = new WebMarkupContainer("fileTablesContainer");
        fileTablesContainer.setOutputMarkupId(true);
        fileTablesContainer.add(attachmentsListPrimary);
        fileTablesContainer.add(attachmentsListSecondary);

        form.add(fileTablesContainer);

        // Submit Button
        CustomLaddaAjaxButton addButton = new CustomLaddaAjaxButton("addButton", Buttons.Type.Primary) {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                // Order matters: a pending certificate upload is taken first, then exactly one
                // attachment source is processed.
                try {
                    handleCertificateUpload(target);
                    // the browser upload, else the file chosen locally
                    if (fileUploadField.getFileUpload() != null || uploadModel.getObject().getFilePath() == null) {
                        // The browser upload wins when present; this branch also runs when nothing
                        // was picked locally, so an empty submission reaches the service's null
                        // handling. Example: a browser file plus a local pick uses the browser
                        // file; only a local pick goes to handleChosenFile.
                        handleFileUpload(target);
                    } else {
                        handleChosenFile(target);
                    }
                } catch (Exception e) {
                    // Any exception is reported on the add button as its class followed by its
                    // message.
                    error(e.getClass() + e.getMessage());
                }

                // The local pick and description are cleared after every submission, successful or
                // not, so the next add starts empty; the browser upload field is not touched here.
                uploadModel.getObject().setDescription("");
                uploadModel.getObject().setFilePath(null);

                // Re-rendering the whole panel refreshes both forms, the lists and the chosen-file
                // labels.
                target.add(AddCategorizedAttachmentsPanel.this); // Refresh de Form und Daten.
            }
        };
        addButton.setLabel(new ResourceModel("label.addattachment"));
        form.add(addButton);
    }

    /**
     * Rebuilds the two category lists from the model's uncrypted attachments, in model order.
     * Entries of any other category land in neither list, and every entry needs a non-null
     * category since equals is called on it. Callers that change the model list from outside must
     * call this to refresh the views.
     */
    public void initCategories() {
        primaryAttachments.getObject().clear();
        secondaryAttachments.getObject().clear();
        for (AttachmentDTO attachmentDTO : this.getModelObject().getUncryptedAttachmentDTOs()) {
            if (attachmentDTO.getAttachmentCategory().equals(AttachmentCategory.PRIMARY)) {
                primaryAttachments.getObject().add(attachmentDTO);
            } else if (attachmentDTO.getAttachmentCategory().equals(AttachmentCategory.SECONDARY)) {
                secondaryAttachments.getObject().add(attachmentDTO);
            }
        }
    }

    /**
     * Removes through List.remove, so by AttachmentDTO equality, then rebuilds the views.
     */
    private void removeAttachment(AttachmentDTO attachment) {
        this.getModelObject().getUncryptedAttachmentDTOs().remove(attachment);
        initCategories();
    }

    private void addAttachment(final AttachmentDTO attachment) {
        // A duplicate is reported on the panel and neither the model nor the views change.
        if (checkAttachmentDuplication(attachment)) {
            error(getString("error.duplicatedFile"));
        } else {
            this.getModelObject().getUncryptedAttachmentDTOs().add(attachment);
            initCategories();
        }
    }

    /**
     * Duplicate means same category and same filename; filenames must be non-null. Example:
     * report.pdf as PRIMARY next to an existing SECONDARY report.pdf is accepted, a second PRIMARY
     * report.pdf is not.
     */
    private boolean checkAttachmentDuplication(AttachmentDTO attachment) {
        for (AttachmentDTO attachmentDTO : this.getModelObject().getUncryptedAttachmentDTOs()) {
            if (attachmentDTO.getAttachmentCategory().equals(attachment.getAttachmentCategory()) && attachmentDTO.getFilename().equals(attachment.getFilename())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a file from the certificate upload field, if any, as raw bytes and clears any
     * chooser-processed certificate, the reverse of the chooser path. The info text is rebuilt
     * from the client's file name with the cert.using pattern, and the certificate input wrapper
     * is re-rendered.
     */
    private void handleCertificateUpload(AjaxRequestTarget target) {
        if (encryptionCertFileUpload.getFileUpload() != null) {
            getModelObject().setEncryptionCert(encryptionCertFileUpload.getFileUpload().getBytes());
            getModelObject().setEncryptionCertificate(null);
            encryptionFileLabelModel.setObject(encryptionCertFileUpload.getFileUpload().getClientFileName());
            uploadedEncryptionFileInfo.setObject(MessageFormat.format(getString("cert.using"), encryptionFileLabelModel.getObject()));
            target.add(encryptionCertFileInputWrapper);
            send(getPage(), Broadcast.DEPTH, new AttachmentsChangedEvent(target));
        }
    }

    private void handleFileUpload(AjaxRequestTarget target) {
        // The description comes from the text area's model, which is bound to uploadModel. A null
        // result from the service is reported as error.requiredFile on the panel.
        AttachmentDTO attachment = attachmentUiService.processUploadedFile(fileUploadField.getFileUpload(), descriptionField.getModelObject());
        if (attachment != null) {
            // The category is stamped before addAttachment so the duplicate check and the list
            // split both see it.
            attachment.setAttachmentCategory(AttachmentCategory.valueOf(selected.getObject()));
            if (attachment.getAttachmentCategory() == null || "".equals(attachment.getAttachmentCategory().name())) {
                error(getString("error.requiredAttachmentCategory"));
            } else {
                addAttachment(attachment);
                send(getPage(), Broadcast.DEPTH, new AttachmentsChangedEvent(target));
            }
        } else {
            error(getString("error.requiredFile"));
        }
    }

    /**
     * Processes the locally picked file described by uploadModel; its errors are attached to the
     * chooser button rather than the panel, unlike handleFileUpload.
     */
    private void handleChosenFile(AjaxRequestTarget target) {
        AttachmentDTO attachment = attachmentUiService.processUploadedFile(uploadModel.getObject());

        if (attachment != null) {
            attachment.setAttachmentCategory(AttachmentCategory.valueOf(selected.getObject()));
            if (attachment.getAttachmentCategory() == null || "".equals(attachment.getAttachmentCategory().name())) {
                fileUploadButton.error(getString("error.requiredAttachmentCategory"));
            } else {
                addAttachment(attachment);
                send(getPage(), Broadcast.DEPTH, new AttachmentsChangedEvent(target));
            }
        } else {
            fileUploadButton.error(getString("error.requiredFile"));
        }
    }
}
