/*
 * Shows the request and response XML of one selected operation side by side. Each side has its own
 * container holding a size toggle link, a code view and validation feedback for its direction. The
 * selected Request model is wrapped in a MessageDetailsModel that serves as the panel model, and
 * every child reads from it through lazy property models. A LoadableAttachmentModel built on the
 * same details model drives an Ajax download link that is visible only when an attachment exists,
 * and onConfigure detaches that model on each render.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.domain.MessageDirection;
import org.nordadex.compliance.client.base.web.component.ToggleSizeAjaxLink;
import org.nordadex.compliance.client.base.web.component.ace.AceCodeView;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.usecase.overview.web.model.LoadableAttachmentModel;
import org.nordadex.compliance.client.usecase.overview.web.model.MessageDetailsModel;

/**
 * Panel showing details for a single nordaDex operation.
 *
 */
public class GetDocumentRequestResponsePanel extends GenericPanel<RequestDetails> {

    private final LoadableAttachmentModel attachmentModel;

    public GetDocumentRequestResponsePanel(String id, IModel<Request> selectedOperation) {
        super(id);

        final MessageDetailsModel messageDetailsModel = new MessageDetailsModel(selectedOperation);
        setModel(messageDetailsModel);

        final WebMarkupContainer requestContainer = new WebMarkupContainer("requestContainer");
        // A rendered markup id lets Ajax updates find and replace this container.
        requestContainer.setOutputMarkupId(true);
        add(requestContainer);

        requestContainer.add(new ToggleSizeAjaxLink("toggleSizeButton", requestContainer));

        // The lazy model calls getRequestXml on the current RequestDetails each time it is read,
        // so the view follows the panel model instead of a copied string.
        requestContainer.add(new AceCodeView("request", LazyModel.model(LazyModel.from(RequestDetails.class).getRequestXml()).bind(getModel())));

        requestContainer.add(new ValidationFeedbackPanel("validationClue", getModel(), MessageDirection.REQUEST));

        final WebMarkupContainer responseContainer = new WebMarkupContainer("responseContainer");
        responseContainer.setOutputMarkupId(true);
        add(responseContainer);

        responseContainer.add(new ToggleSizeAjaxLink("toggleSizeButton", responseContainer));

        responseContainer.add(new AceCodeView("response", LazyModel.model(LazyModel.from(RequestDetails.class).getResponseXml()).bind(getModel())));

        // This is created after setModel because it is built on the same details model the
        // children use.
        attachmentModel = new LoadableAttachmentModel(messageDetailsModel);

        AjaxAttachmentDownloadBehaviour ajaxDownloadBehaviour = new AjaxAttachmentDownloadBehaviour(attachmentModel);
        responseContainer.add(ajaxDownloadBehaviour);

        responseContainer.add(new AjaxLink<String>("downloadAttachment") {
            @Override
            public void onClick(AjaxRequestTarget target) {
                // Starts the download through the behaviour added to the response container,
                // passing the current Ajax target.
                ajaxDownloadBehaviour.initiate(target);
            }

            @Override
            protected void onConfigure() {
                // Visibility is checked on every configure; a null attachment hides the link.
                setVisible(attachmentModel.getObject() != null);
            }
        });

        responseContainer.add(new ValidationFeedbackPanel("validationClue", getModel(), MessageDirection.RESPONSE));
    }

    @Override
    protected void onConfigure() {
        // Detaching here makes the attachment model drop state from earlier use, so the link's
        // visibility check runs against the currently selected operation.
        attachmentModel.detach();
    }
}
