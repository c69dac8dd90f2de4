/*
 * Shows the stored request and response XML of the selected record in two containers, each with a
 * size toggle, a code view and validation feedback; only the request side also lists attachments.
 * Every part reads through one MessageDetailsModel derived from the selected-operation model,
 * mostly via lazy property models bound to it, so all of them follow the same selection.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import static org.wicketstuff.lazymodel.LazyModel.from;
import static org.wicketstuff.lazymodel.LazyModel.model;
import static org.nordadex.api.domain.MessageDirection.REQUEST;
import static org.nordadex.api.domain.MessageDirection.RESPONSE;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.nordadex.compliance.client.base.web.component.ToggleSizeAjaxLink;
import org.nordadex.compliance.client.base.web.component.ace.AceCodeView;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.usecase.overview.web.model.LoadableAttachmentListModel;
import org.nordadex.compliance.client.usecase.overview.web.model.MessageDetailsModel;

/**
 * Displays the request and response message of a record.
 */
public class SendMessageRequestResponsePanel extends GenericPanel<RequestDetails> {

    public SendMessageRequestResponsePanel(String id, IModel<Request> selectedOperation) {
        super(id);

        // Wraps the selection model and becomes this panel's model, so each getModel() below
        // returns this same details model.
        MessageDetailsModel messageDetailsModel = new MessageDetailsModel(selectedOperation);
        setModel(messageDetailsModel);

        WebMarkupContainer requestContainer = new WebMarkupContainer("requestContainer");
        // Gives the container a markup id so Ajax updates, such as the size toggle link's, can
        // target it.
        requestContainer.setOutputMarkupId(true);
        add(requestContainer);

        // The attachment list model is built on the details model, so the attachments belong to
        // the same record as the XML shown next to them.
        requestContainer.add(new SendMessageAttachmentsPanel("attachments",
                new LoadableAttachmentListModel(messageDetailsModel)));

        requestContainer.add(new ToggleSizeAjaxLink("toggleSizeButton", requestContainer));

        // A lazy property model bound to the details model reads getRequestXml() each time the
        // view renders, not once here.
        requestContainer.add(new AceCodeView("request",
                model(from(RequestDetails.class).getRequestXml())
                        .bind(getModel())));

        // REQUEST makes the feedback panel read the request's validity flag and validation
        // message.
        requestContainer.add(new ValidationFeedbackPanel("validationClue", getModel(), REQUEST));

        WebMarkupContainer responseContainer = new WebMarkupContainer("responseContainer");
        responseContainer.setOutputMarkupId(true);
        add(responseContainer);

        // Same toggle as on the request side, but it acts on the response container it is given.
        responseContainer.add(new ToggleSizeAjaxLink("toggleSizeButton", responseContainer));

        responseContainer.add(new AceCodeView("response",
                model(from(RequestDetails.class).getResponseXml())
                        .bind(getModel())));

        // RESPONSE makes the feedback panel read the response's validity flag and validation
        // message.
        responseContainer.add(new ValidationFeedbackPanel("validationClue", getModel(), RESPONSE));
    }

}
