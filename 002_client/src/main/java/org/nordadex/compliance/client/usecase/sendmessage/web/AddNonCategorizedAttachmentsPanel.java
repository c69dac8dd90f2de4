package org.nordadex.compliance.client.usecase.sendmessage.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.swing.JFileChooser;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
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

public class AddNonCategorizedAttachmentsPanel extends GenericPanel<AttachmentsDTO> {

    @Inject
    private AttachmentUiService attachmentUiService;

    private BootstrapForm<Object> encryptionCertForm;
    private BootstrapForm<Object> form;
    private IModel<List<AttachmentDTO>> attachments = new ListModel<>();
    private IModel<AttachmentUploadDTO> uploadModel;
    private AjaxButton fileUploadButton;
    private final TextArea<String> descriptionField;
    private final WebMarkupContainer fileInputWrapper;
    private final WebMarkupContainer encryptionCertUploadFeedbackPanelWrapper;

    public AddNonCategorizedAttachmentsPanel(String id, IModel<AttachmentsDTO> model) {
        super(id, model);

        setOutputMarkupId(true);

        encryptionCertForm = new BootstrapForm<>("encryptionCertForm");
        add(encryptionCertForm);
        uploadModel = Model.of(new AttachmentUploadDTO());

        encryptionCertUploadFeedbackPanelWrapper = new WebMarkupContainer("FeedbackWrapper");
        CustomFeedbackPanel encryptionCertFormFeedbackPanel = new CustomFeedbackPanel("feedback");
        encryptionCertUploadFeedbackPanelWrapper.setOutputMarkupId(true);
        encryptionCertUploadFeedbackPanelWrapper.add(encryptionCertFormFeedbackPanel);
        encryptionCertForm.add(encryptionCertUploadFeedbackPanelWrapper);

        // attachment display
        attachments.setObject(new ArrayList<>());
        form = new BootstrapForm<>("uploadFilesForm");
        add(form);

        fileInputWrapper = new WebMarkupContainer("fileInputWrapper");

        fileUploadButton = new AjaxButton("fileChooser") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                JFileChooser fileChooser = SwingFactory.createFileChooser();

                int selectedOption = fileChooser.showOpenDialog(null);
                if (selectedOption == JFileChooser.APPROVE_OPTION) {
                    uploadModel.getObject().setFilePath(new PathDTO(fileChooser.getSelectedFile().toPath()));
                    uploadModel.getObject().setFileSize(BigInteger.valueOf(fileChooser.getSelectedFile().length()));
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
        fileInputWrapper.add(new Label("chosenFile", LazyModel.model(
                LazyModel.from(AttachmentUploadDTO.class)
                        .getFilePath()
                        .getFilename()
        ).bind(uploadModel)));
        fileUploadButton.setOutputMarkupId(true);
        fileInputWrapper.add(fileUploadButton);

        fileInputWrapper.setOutputMarkupId(true);
        form.add(fileInputWrapper);

        descriptionField = new TextArea<>("description", LazyModel.model(
                LazyModel.from(AttachmentUploadDTO.class)
                        .getDescription())
                .bind(uploadModel)
        );
        descriptionField.setOutputMarkupId(true);
        form.add(descriptionField);

        ListView<AttachmentDTO> attachmentsList = new ListView<AttachmentDTO>("attachmentsList", attachments) {
            @Override
            protected void populateItem(final ListItem<AttachmentDTO> item) {
                item.getModelObject().setAttachmentCategory(AttachmentCategory.NO_CATEGORY);
                item.add(new Label("filename", item.getModelObject().getFilename()));
                item.add(new Label("id", item.getModelObject().getAttachmentID()));
                item.add(new AjaxButton("deleteButton") {
                    @Override
                    protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                        removeAttachment(item.getModelObject());
                        target.add(AddNonCategorizedAttachmentsPanel.this);
                        send(getPage(), Broadcast.DEPTH, new AttachmentsChangedEvent(target));
                    }
                });
            }
        };

        // Container for the attachment list
        WebMarkupContainer fileTablesContainer = new WebMarkupContainer("fileTablesContainer");
        fileTablesContainer.setOutputMarkupId(true);
        fileTablesContainer.add(attachmentsList);
        form.add(fileTablesContainer);

        CustomLaddaAjaxButton addButton = new CustomLaddaAjaxButton("addButton", Buttons.Type.Primary) {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                AttachmentUploadDTO uploadedFile = uploadModel.getObject();
                try {
                    AttachmentDTO attachment = attachmentUiService.processUploadedFile(uploadedFile);
                    if (attachment != null) {
                        addAttachment(attachment);
                        send(getPage(), Broadcast.DEPTH, new AttachmentsChangedEvent(target));
                    } else {
                        fileUploadButton.error(getString("error.requiredFile"));
                    }
                } catch (Exception e) {
                    error(e.getMessage());
                }
                target.add(AddNonCategorizedAttachmentsPanel.this);
            }
        };
        addButton.setLabel(new ResourceModel("label.addattachment"));
        form.add(addButton);

    }

    public void initCategories() {
        attachments.getObject().clear();
        for (AttachmentDTO attachmentDTO : getModelObject().getAttachmentDTOs()) {
            attachments.getObject().add(attachmentDTO);
        }
    }

    protected void removeAttachment(AttachmentDTO attachment) {
        getModelObject().getAttachmentDTOs().remove(attachment);
        initCategories();
    }

    protected void addAttachment(AttachmentDTO attachment) throws Exception {
        if (checkAttachmentDuplication(attachment)) {
            fileUploadButton.error(getString("error.duplicatedFile"));
        } else {
            getModelObject().getAttachmentDTOs().add(attachment);
        }
        initCategories();
    }

    private boolean checkAttachmentDuplication(AttachmentDTO attachment) {
        for (AttachmentDTO attachmentDTO : getModelObject().getAttachmentDTOs()) {
            if (attachmentDTO.getFilename().equals(attachment.getFilename())) {
                return true;
            }
        }
        return false;
    }
}
