/*
 * Sends an OSCI transport store delivery for the panel's request details and shows the outcome.
 */
package org.nordadex.compliance.client.usecase.sendmessage.web;

import javax.inject.Inject;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.IModel;
import org.nordadex.compliance.client.usecase.base.osci.domain.OsciTransportDetailsDTO;
import org.nordadex.compliance.client.usecase.base.osci.exception.OsciTransportException;
import org.nordadex.compliance.client.usecase.base.osci.exception.OsciTransportParameterNotFoundException;
import org.nordadex.compliance.client.usecase.base.osci.service.OsciTransportService;

public class OsciTransportMessageProcessingPanel extends SendMessageMessageProcessingPanel<OsciTransportDetailsDTO> {

    @Inject
    private OsciTransportService osciTransportService;

    public OsciTransportMessageProcessingPanel(String id, IModel<OsciTransportDetailsDTO> requestDetailsModel) {
        super(id, requestDetailsModel);
    }
    
    /**
     * Replaces the attachment placeholder before sending; the details returned by the service
     * replace the model object, then response visibility and view are refreshed. Either OSCI
     * exception instead reports its message on the request view and re-renders only the feedback.
     */
    @Override
    protected void processRequest(AjaxRequestTarget target) {
        replaceAttachmentPlaceholder();
        try {
            setModelObject(osciTransportService.sendStoreDelivery(getModelObject()));
            handleResponseVisibility();
            rerenderResponseView(target);
        } catch (OsciTransportException | OsciTransportParameterNotFoundException e) {
            getRequestView().error(e.getMessage());
            rerenderFeedback(target);
        }
    }
}
