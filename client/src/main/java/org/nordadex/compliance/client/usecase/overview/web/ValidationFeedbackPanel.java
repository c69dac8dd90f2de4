/*
 * Shows a validation clue for either the request or the response side of a RequestDetails, plus a
 * dropdown with the validation message shown only when validation failed. The direction given at
 * construction picks which validity flag and which message the lazy models and
 * hasValidationMessage read.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import static org.wicketstuff.lazymodel.LazyModel.from;
import static org.wicketstuff.lazymodel.LazyModel.model;
import static org.nordadex.api.domain.MessageDirection.REQUEST;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.nordadex.api.domain.MessageDirection;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;

/**
 * Validation clue with optional validation failure message.
 */
public class ValidationFeedbackPanel extends GenericPanel<RequestDetails> {

    /**
     * Fixed at construction; every value other than REQUEST is treated as the response side.
     */
    private MessageDirection messageDirection;

    public ValidationFeedbackPanel(String id, IModel<RequestDetails> requestDetailsModel,
                                   MessageDirection messageDirection) {
        super(id, requestDetailsModel);
        this.messageDirection = messageDirection;
        // Only the panel's body is written, so its children sit directly inside the enclosing
        // markup.
        setRenderBodyOnly(true);

        WebMarkupContainer messageDropdown = new WebMarkupContainer("messageDropdown") {
            @Override
            protected void onConfigure() {
                super.onConfigure();
                // Evaluated on every configure, so the dropdown shows only while the chosen side
                // has an explicit false result.
                setVisible(hasValidationMessage());
            }
        };
        add(messageDropdown);

        if (messageDirection.equals(REQUEST)) {
            // Lazy models bound to the details model read the validity flag and message each time
            // they render.
            add(new ValidationClueLabel("validationClue",
                    model(from(RequestDetails.class).getRequestXmlValid())
                            .bind(requestDetailsModel)));

            messageDropdown.add(new Label("message",
                    model(from(RequestDetails.class).getRequestValidationMessage())
                            .bind(requestDetailsModel)));
        } else {
            add(new ValidationClueLabel("validationClue",
                    model(from(RequestDetails.class).getResponseXmlValid())
                            .bind(getModel())));

            messageDropdown.add(new Label("message",
                    model(from(RequestDetails.class).getResponseValidationMessage())
                            .bind(requestDetailsModel)));

        }
    }

    private boolean hasValidationMessage() {
        // Expects a non-null RequestDetails; a null model object would throw a
        // NullPointerException here.
        RequestDetails requestDetails = getModelObject();
        if (messageDirection.equals(REQUEST)) {
            Boolean requestXmlValid = requestDetails.getRequestXmlValid();
            // null yields false (not validated), TRUE yields false, and only FALSE yields true.
            return requestXmlValid != null && !requestXmlValid;
        } else {
            Boolean responseXmlValid = requestDetails.getResponseXmlValid();
            return responseXmlValid != null && !responseXmlValid;
        }
    }

}
