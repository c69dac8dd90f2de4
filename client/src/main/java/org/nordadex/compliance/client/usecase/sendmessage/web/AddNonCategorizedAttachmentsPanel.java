/*
 * Lets the user add attachments without a category to the AttachmentsDTO's attachment list, from
 * the browser upload field or from a Swing file chooser whose pick is kept in uploadModel. The add
 * button first asks AttachmentUiService to process the browser upload and falls back to the
 * locally chosen file when that yields null. A file whose name is already present is rejected.
 * Each add or delete is followed by initCategories, which copies the model list into the list
 * view, and by an AttachmentsChangedEvent broadcast through the page.
 */
package org.nordadex.compliance.client.usecase.sendmessage.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.swing.JFileChooser;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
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
 * Panel for adding non-categorized attachments, either uploaded by the browser or chosen with the local file chooser.
 */
public class AddNonCategorizedAttachmentsPanel extends GenericPanel<AttachmentsDTO> {

    @Inject
    private AttachmentUiService attachmentUiService;

    /**
     * encryptionCertForm here only carries the feedback panel; the upload field, description, list
     * and add button live in form.
     */
    private BootstrapForm<Object> encryptionCertForm;
    private BootstrapForm<Object> form;

    /**
     * Copy of the model's attachment list that feeds the list view; it starts empty and is filled
     * only by initCategories.
     */
    private IModel<List<AttachmentDTO>> attachments = new ListModel<>();
    private FileUploadField fileUploadField;
    /**
     * Holds the locally chosen path and size plus the description typed in the text area.
     */
    private IModel<AttachmentUploadDTO> uploadModel;
    private AjaxButton fileUploadButton;

    private final TextArea<String> descriptionField;
    private final WebMarkupContainer fileInputWrapper;
    private final WebMarkupContainer encryptionCertUploadFeedbackPanelWrapper;

    public AddNonCategorizedAttachmentsPanel(String id, IModel<AttachmentsDTO> model) {
        super(id, model);

        setOutputMarkupId(true);

        // Key Upload Form
        encryptionCertForm = new BootstrapForm<>("encryptionCertForm");
        add(encryptionCertForm);
        uploadModel = Model.of(new AttachmentUploadDTO());

        // Key Upload Form Feedback
        encryptionCertUploadFeedbackPanelWrapper = new WebMarkupContainer("FeedbackWrapper");
        CustomFeedbackPanel encryptionCertFormFeedbackPanel = new CustomFeedbackPanel("feedback");
        encryptionCertUploadFeedbackPanelWrapper.setOutputMarkupId(true);
        encryptionCertUploadFeedbackPanelWrapper.add(encryptionCertFormFeedbackPanel);
        encryptionCertForm.add(encryptionCertUploadFeedbackPanelWrapper);

        // Initialize lists
        attachments.setObject(new ArrayList<>());

        // Attachments Upload Form
        form = new BootstrapForm<>("uploadFilesForm");
        add(form);

        // File Upload
        fileInputWrapper = new WebMarkupContainer("fileInputWrapper");
        fileUploadField = new FileUploadField("fileUploadField");
        fileInputWrapper.add(fileUploadField);

        // Local file chooser
        fileUploadButton = new AjaxButton("fileChooser") {
            // Opens a Swing file chooser in the process running this code and keeps only the path
            // and size of the pick; cancelling leaves any earlier pick in place.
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

        // Shown only while no local file is picked.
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
        // Hidden when SwingFactory reports Swing unavailable, leaving the browser upload as the
        // only source.
        fileUploadButton.setVisible(SwingFactory.isAvailable());
        fileInputWrapper.add(fileUploadButton);

        fileInputWrapper.setOutputMarkupId(true);
        form.add(fileInputWrapper);

        // Description Field
        descriptionField = new TextArea<>("description", LazyModel.model(
                LazyModel.from(AttachmentUploadDTO.class)
                .getDescription())
                .bind(uploadModel)
        );
        descriptionField.setOutputMarkupId(true);
        form.add(descriptionField);

        // ListView for the attachments
        ListView<AttachmentDTO> attachmentsList = new ListView<AttachmentDTO>("attachmentsList", attachments) {
            @Override
            protected void populateItem(final ListItem<AttachmentDTO> item) {
                // Each render marks the listed DTO, the same object held in the model list, as
                // NO_CATEGORY, so entries added here carry that category once shown.
                item.getModelObject().setAttachmentCategory(AttachmentCategory.NO_CATEGORY);
                item.add(new Label("filename", item.getModelObject().getFilename()));
                item.add(new Label("id", item.getModelObject().getAttachmentID()));
                item.add(new AjaxButton("deleteButton") {
                    @Override
                    protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                        // Removes the entry from the model, rebuilds the view copy, re-renders the
                        // panel and broadcasts the change.
                        removeAttachment(item.getModelObject());
                        target.add(AddNonCategorizedAttachmentsPanel.this);
                        send(getPage(), Broadcast.DEPTH, new AttachmentsChangedEvent(target));
                    }
                });
            }
        };

        WebMarkupContainer fileTablesContainer = new WebMarkupContainer("fileTablesContainer");
        fileTablesContainer.setOutputMarkupId(true);
        fileTablesContainer.add(attachmentsList);

        form.add(fileTablesContainer);

        // Submit Button
        CustomLaddaAjaxButton addButton = new CustomLaddaAjaxButton("addButton", Buttons.Type.Primary) {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                // Captured before processing so the local pick can be cleared afterwards even when
                // processing throws.
                AttachmentUploadDTO uploadedFile = uploadModel.getObject();
                try {
                    // the browser upload, else the file chosen locally
                    AttachmentDTO attachment = attachmentUiService.processUploadedFile(
                            fileUploadField.getFileUpload(), descriptionField.getModelObject()
                    );
                    // A null result for the browser upload falls back to the local pick; if that
                    // is null too, error.requiredFile is shown.
                    if (attachment == null) {
                        attachment = attachmentUiService.processUploadedFile(uploadedFile);
                    }
                    if (attachment != null) {
                        addAttachment(attachment);
                        send(getPage(), Broadcast.DEPTH, new AttachmentsChangedEvent(target));
                    } else {
                        error(getString("error.requiredFile"));
                    }


                } catch (Exception e) {
                    // Any exception is shown as its message on the add button.
                    error(e.getMessage());
                }
                // Only the path is cleared; the description stays for the next add.
                uploadedFile.setFilePath(null);

                target.add(AddNonCategorizedAttachmentsPanel.this); // Refresh de Form und Daten.
            }
        };
        addButton.setLabel(new ResourceModel("label.addattachment"));
        form.add(addButton);
    }

    /**
     * Replaces the view list's content with every entry of the model's attachment list, in order;
     * callers that change the model list elsewhere must call this to refresh the view.
     */
    public void initCategories() {
        attachments.getObject().clear();
        for (AttachmentDTO attachmentDTO : this.getModelObject().getAttachmentDTOs()) {
            attachments.getObject().add(attachmentDTO);
        }
    }

    /**
     * Removes through List.remove, so by AttachmentDTO equality, then refreshes the view copy.
     */
    protected void removeAttachment(AttachmentDTO attachment) {
        this.getModelObject().getAttachmentDTOs().remove(attachment);
        initCategories();
    }

    /**
     * Rejects a duplicate with error.duplicatedFile on the panel; the view is refreshed on both
     * outcomes.
     */
    protected void addAttachment(final AttachmentDTO attachment) {
        if (checkAttachmentDuplication(attachment)) {
            error(getString("error.duplicatedFile"));
        } else {
            this.getModelObject().getAttachmentDTOs().add(attachment);
        }
        initCategories();
    }

    /**
     * Duplicate means same filename regardless of category; filenames must be non-null. Example:
     * adding a.pdf twice reports the second one.
     */
    private boolean checkAttachmentDuplication(AttachmentDTO attachment) {
        for (AttachmentDTO attachmentDTO : this.getModelObject().getAttachmentDTOs()) {
            if (attachmentDTO.getFilename().equals(attachment.getFilename())) {
                return true;
            }
        }
        return false;
    }
}
