/*
 * Lists a message's attachments, each with its filename and attachment ID and a button that starts
 * a download. Each row gets its own AjaxAttachmentDownloadBehaviour built on a
 * LoadableAttachmentModel for that attachment's id, and the row's AjaxButton starts it in its
 * submit handler. The rows sit inside the "actionForm" form that the buttons submit.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.nordadex.compliance.client.persistence.usecase.domain.Attachment;
import org.nordadex.compliance.client.usecase.overview.web.model.LoadableAttachmentModel;

/**
 * List of attachments for a message.
 */
public class SendMessageAttachmentListPanel extends GenericPanel<List<Attachment>> {

    public SendMessageAttachmentListPanel(String id, IModel<List<Attachment>> model) {
        super(id, model);

        // AjaxButton submits a form, so the rows are placed inside this one so their buttons have
        // a form to submit.
        Form form = new Form("actionForm");
        add(form);

        ListView<Attachment> attachmentsList = new ListView<Attachment>("attachmentList", model) {
            @Override
            protected void populateItem(ListItem<Attachment> item) {

                // Both labels get plain values read when the row is populated, not models tied to
                // the attachment.
                item.add(new Label("filename", item.getModelObject().getFilename()));
                item.add(new Label("id", item.getModelObject().getAttachmentID()));

                final AjaxAttachmentDownloadBehaviour ajaxAttachmentDownloadBehaviour =
                        new AjaxAttachmentDownloadBehaviour(new LoadableAttachmentModel(item.getModelObject().getId()));

                item.add(ajaxAttachmentDownloadBehaviour);

                item.add(new AjaxButton("actionButton") {
                    @Override
                    protected void onSubmit(AjaxRequestTarget ajaxRequestTarget, Form<?> form) {
                        // Starts the download through this row's behaviour, within the Ajax
                        // response to the button's submit.
                        ajaxAttachmentDownloadBehaviour.initiate(ajaxRequestTarget);
                    }
                });
            }
        };
        form.add(attachmentsList);


    }

}
