/*
 * Chooses between an attachment list and a "no attachments" message for one slot. The constructor
 * adds a plain placeholder and builds both alternatives in advance, and before every render the
 * slot gets whichever one fits the current list.
 */
package org.nordadex.compliance.client.usecase.overview.businessmessage.web;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.nordadex.compliance.client.persistence.usecase.domain.AttachmentReference;
import org.nordadex.compliance.client.usecase.overview.web.NothingToShowPanel;

/**
 * Panel for viewing a selected {@link org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage}'s attachment list.
 */
public class AttachmentsPanel extends GenericPanel<List<AttachmentReference>> {

    private AttachmentListPanel attachmentListPanel;

    /**
     * Uses the same "placeholder" id as the list panel, so either one can take the other's place
     * in the same markup slot.
     */
    private NothingToShowPanel nothingToShowPanel = new NothingToShowPanel("placeholder", new ResourceModel("no.attachments"));

    /**
     * AttachmentsPanel constructor.
     *
     * @param id                        ID
     * @param attachmentReferencesModel Model providing references to all attachments for the selected business message
     */
    public AttachmentsPanel(String id, IModel<List<AttachmentReference>> attachmentReferencesModel) {
        super(id);

        setDefaultModel(attachmentReferencesModel);

        Component placeholder = new WebMarkupContainer("placeholder").setOutputMarkupId(true);
        add(placeholder);

        attachmentListPanel = new AttachmentListPanel("placeholder", getModel());
    }

    @Override
    protected void onBeforeRender() {
        // Checked on every render, so a list that later becomes empty or filled switches the view.
        if (getModelObject().isEmpty()) {
            replace(nothingToShowPanel);
        } else {
            replace(attachmentListPanel);
        }
        // Called after the swap, so the panel just inserted takes part in this render.
        super.onBeforeRender();
    }
}
