/*
 * Fills a single "placeholder" slot with either the attachment list or a NothingToShowPanel,
 * choosing before each render by whether the model's list is empty. Both candidates are built once
 * with the same id, and a bare container holds the slot until the first render swaps one in.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.ResourceModel;
import org.nordadex.compliance.client.persistence.usecase.domain.Attachment;
import org.nordadex.compliance.client.usecase.overview.web.model.LoadableAttachmentListModel;

/**
 * A panel for the attachment list.
 * Switches to a placeholder panel, if there are no attachments.
 */
public class SendMessageAttachmentsPanel extends GenericPanel<List<Attachment>> {

    private final SendMessageAttachmentListPanel sendMessageAttachmentListPanel;
    /**
     * Built once with the "no.attachments" resource text and reused whenever the list turns out
     * empty.
     */
    private Panel nothingToShowPanel = new NothingToShowPanel("placeholder", new ResourceModel("no.attachments"));

    public SendMessageAttachmentsPanel(String id, LoadableAttachmentListModel model) {
        super(id, model);
        setDefaultModel(model);

        // replace() needs a child with this id to already exist, so this empty container holds the
        // slot until onBeforeRender puts a real panel in.
        add(new WebMarkupContainer("placeholder").setOutputMarkupId(true));
        sendMessageAttachmentListPanel = new SendMessageAttachmentListPanel("placeholder",
                        model);
    }

    @Override
    protected void onBeforeRender() {
        // Checked before every render, so the slot follows the current list: an empty list shows
        // the placeholder text, any entries show the list.
        if (getModelObject().isEmpty()) {
            replace(nothingToShowPanel);
        } else {
            replace(sendMessageAttachmentListPanel);
        }
        super.onBeforeRender();
    }

}
