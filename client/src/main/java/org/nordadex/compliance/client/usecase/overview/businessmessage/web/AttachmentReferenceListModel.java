package org.nordadex.compliance.client.usecase.overview.businessmessage.web;

import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.nordadex.compliance.client.persistence.usecase.domain.AttachmentReference;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.AttachmentReferenceService;

/**
 * Model providing a {@link org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage}'s list of attachments which
 * represent the reference to a document on an external infrastructure.
 */
public class AttachmentReferenceListModel extends LoadableDetachableModel<List<AttachmentReference>> {

    @Inject
    private AttachmentReferenceService attachmentReferenceService;

    /**
     * Kept as a model so that each load reads the currently selected business message.
     */
    private IModel<BusinessMessage> businessMessageModel;

    /**
     * Model constructor.
     *
     * @param businessMessageModel Model providing the selected {@link org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage}
     */
    public AttachmentReferenceListModel(IModel<BusinessMessage> businessMessageModel) {
        // Wicket injects components automatically but not models, so the service field is filled
        // here.
        Injector.get().inject(this);
        this.businessMessageModel = businessMessageModel;
    }

    @Override
    protected List<AttachmentReference> load() {
        // Runs at most once per request; the list is dropped on detach and is not stored with the
        // page.
        return attachmentReferenceService.findByBusinessMessage(businessMessageModel.getObject());
    }
}
