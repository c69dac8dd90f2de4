package org.nordadex.compliance.client.usecase.sendmessage.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.html.form.TextArea;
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
 * Panel for displaying created documents and adding additional ones.
 */

public class AddCategorizedAttachmentsPanel extends GenericPanel<AttachmentsDTO> {

    @Inject
    private AttachmentUiService attachmentUiService;
    private BootstrapForm<Object> encryptionCertForm;
    private BootstrapForm<Object> form;
    private IModel<AttachmentUploadDTO> uploadModel;
    private AjaxButton fileUploadButton;
    private AjaxButton encryptionCertButton;
    private final TextArea<String> descriptionField;

    Model<String> uploadedEncryptionFileInfo = Model.of("Kein Verschluesselungszertifikat hochgeladen");
    private Label uploadedEncryptinoFileLabel;
    private final WebMarkupContainer fileInputWrapper;
    private final WebMarkupContainer encryptionCertFileInputWrapper;
    private final WebMarkupContainer encryptionCertUploadFeedbackPanelWrapper;

    private IModel<String> selected = Model.of(AttachmentCategory.PRIMARY.name());
    private IModel<List<AttachmentDTO>> primaryAttachments = new ListModel();
    private IModel<List<AttachmentDTO>> secondaryAttachments = new ListModel();

    /**
     * Constructor.
     *
     * @param id id
     * @param model model
     */
    public AddCategorizedAttachmentsPanel(String id, IModel<AttachmentsDTO> model) {
        super(id, model);
        this.setOutputMarkupId(true);

        encryptionCertForm = new BootstrapForm<>("encryptionCertForm");
        add(encryptionCertForm);
        uploadModel = Model.of(new AttachmentUploadDTO());

        // file certificate  upload panel
        encryptionCertFileInputWrapper = new WebMarkupContainer("encryptionCertFileInputWrapper");
        encryptionCertUploadFeedbackPanelWrapper = new WebMarkupContainer("encryptionCertUploadFeedbackPanelWrapper");
        final CustomFeedbackPanel encryptionCertFormFeedbackPanel = new CustomFeedbackPanel("encryptionCertFormFeedback");

        encryptionCertUploadFeedbackPanelWrapper.setOutputMarkupId(true);
        encryptionCertUploadFeedbackPanelWrapper.add(encryptionCertFormFeedbackPanel);
        encryptionCertForm.add(encryptionCertUploadFeedbackPanelWrapper);

        encryptionCertButton = new AjaxButton("certChooser") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                final JFileChooser fileChooser = SwingFactory.createFileChooser();
                fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(".cer, .crt", "cer", "crt"));
                fileChooser.setAcceptAllFileFilterUsed(false);

                int selectedOption = fileChooser.showOpenDialog(null);
                if (selectedOption != JFileChooser.APPROVE_OPTION) {
                    return;
                }

                try {
                    AttachmentDTO attachment = attachmentUiService.processEncryptionCert(
                            new PathDTO(fileChooser.getSelectedFile().toPath()));

                    if (attachment != null && attachment.getEncryptionCertificatePath() != null) {
                        AddCategorizedAttachmentsPanel.this.getModelObject().setEncryptionCertificate(attachment);
                        uploadedEncryptionFileInfo.setObject(MessageFormat.format(getString("cert.using"), attachment.getFilename()));
                        target.add(uploadedEncryptinoFileLabel);
                        send(getPage(), Broadcast.DEPTH, new AttachmentsChangedEvent(target));
                    } else {
                        encryptionCertButton.error(getString("error.missingEncryptionCert"));
                    }
                } catch (Exception e) {
                    error(e.getMessage());
                }

                target.add(form);
            }
        };

        encryptionCertButton.setOutputMarkupId(true);
        encryptionCertFileInputWrapper.add(encryptionCertButton);
        encryptionCertFileInputWrapper.setOutputMarkupId(true);
        encryptionCertForm.add(encryptionCertFileInputWrapper);
        uploadedEncryptinoFileLabel = new Label( "uploadedEncryptionFileLabel", uploadedEncryptionFileInfo);
        uploadedEncryptinoFileLabel.setOutputMarkupId(true);
        encryptionCertFileInputWrapper.add(uploadedEncryptinoFileLabel);


        form = new BootstrapForm<Object>("uploadFilesForm");
        add(form);
        // file upload panel
        fileInputWrapper = new WebMarkupContainer("fileInputWrapper");
        fileUploadButton = new AjaxButton("fileChooser") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                final JFileChooser fileChooser = SwingFactory.createFileChooser();

                int selectedOption = fileChooser.showOpenDialog(null);
                if (selectedOption == JFileChooser.APPROVE_OPTION) {
                    uploadModel.getObject().setFilePath(new PathDTO(fileChooser.getSelectedFile().toPath()));
                }
                target.add(form);
            }
        };

        fileInputWrapper.add(new Label("noFileChosenLabel", new StringResourceModel("label.file.noFileChosen")) {
            @Override
            public boolean isVisible() {
                return uploadModel.getObject().getFilePath() == null;
            }
        });

        fileInputWrapper.add(new Label("chosenFile", LazyModel.model(LazyModel.from(AttachmentUploadDTO.class).getFilePath().getFilename()).bind(uploadModel)));
        fileUploadButton.setOutputMarkupId(true);
        fileInputWrapper.add(fileUploadButton);
        fileInputWrapper.setOutputMarkupId(true);

        form.add(fileInputWrapper);

        descriptionField = new TextArea<>("description", LazyModel.model(LazyModel.from(AttachmentUploadDTO.class).getDescription()).bind(uploadModel));
        descriptionField.setOutputMarkupId(true);
        form.add(descriptionField);

        primaryAttachments.setObject(new ArrayList<>());
        secondaryAttachments.setObject(new ArrayList<>());
        initCategories();

        final RadioGroup<String> radioChoiceContainer = new RadioGroup<>("primarySecondaryChoiceContainer", selected);

        radioChoiceContainer.add(new Radio<>("radioPrimaryRadio", Model.<String>of(AttachmentCategory.PRIMARY.name())));
        radioChoiceContainer.add(new Radio<>("radioSecondaryRadio", Model.<String>of(AttachmentCategory.SECONDARY.name())));

        form.add(radioChoiceContainer);

        final ListView<AttachmentDTO> attachmentsListPrimary = new ListView<AttachmentDTO>("attachmentsListPrimary", primaryAttachments) {
            @Override
            protected void populateItem(final ListItem<AttachmentDTO> item) {

                if (AttachmentCategory.PRIMARY.equals(item.getModelObject().getAttachmentCategory())) {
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
        final ListView<AttachmentDTO> attachmentsListSecondary = new ListView<AttachmentDTO>("attachmentsListSecondary", secondaryAttachments) {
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

        final WebMarkupContainer fileTablesContainer = new WebMarkupContainer("fileTablesContainer");
        fileTablesContainer.setOutputMarkupId(true);
        fileTablesContainer.add(attachmentsListPrimary, attachmentsListSecondary);

        form.add(fileTablesContainer);

        CustomLaddaAjaxButton addButton = new CustomLaddaAjaxButton("addButton", Buttons.Type.Primary) {

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                try {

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
                } catch (Exception e) {
                    error(e.getMessage());
                }

                uploadModel.getObject().setDescription("");
                uploadModel.getObject().setFilePath(null);
                target.add(AddCategorizedAttachmentsPanel.this);
            }
        };

        addButton.setLabel(new ResourceModel("label.addattachment"));

        form.add(addButton);

    }

    /**
     * Init cats.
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

    private void removeAttachment(final AttachmentDTO attachment) {
        this.getModelObject().getUncryptedAttachmentDTOs().remove(attachment);
        initCategories();

    }

    private void addAttachment(AttachmentDTO attachment) throws Exception {

        if (checkAttachmentDuplication(attachment))  {
            fileUploadButton.error(getString("error.duplicatedFile"));
        } else {
             this.getModelObject().getUncryptedAttachmentDTOs().add(attachment);
             initCategories();
        }
    }

    private boolean checkAttachmentDuplication(AttachmentDTO attachment) {
        for (AttachmentDTO attachmentDTO : this.getModelObject().getUncryptedAttachmentDTOs()) {
            if ((attachmentDTO.getAttachmentCategory().equals(attachment.getAttachmentCategory()))
                    && (attachmentDTO.getFilename().equals(attachment.getFilename()))) {
                return true;
            }
        }
        return false;
    }
}
