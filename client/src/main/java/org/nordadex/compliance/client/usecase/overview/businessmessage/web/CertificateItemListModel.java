/*
 * Loads a business message's certificate items on demand: load asks the injected
 * CertificateService for the items of the message the wrapped model holds at that moment, and
 * LoadableDetachableModel keeps the list until the model is detached.
 */
package org.nordadex.compliance.client.usecase.overview.businessmessage.web;

import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.nordadex.api.domain.CertificateItemDTO;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.usecase.overview.service.CertificateService;

/**
 * Model providing a {@link org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage}'s list of certificate items.
 */
public class CertificateItemListModel extends LoadableDetachableModel<List<CertificateItemDTO>> {

    @Inject
    private CertificateService certificateService;

    private IModel<BusinessMessage> businessMessageModel;

    /**
     * Model constructor.
     *
     * @param businessMessageModel Model providing the selected {@link org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage}
     */
    public CertificateItemListModel(IModel<BusinessMessage> businessMessageModel) {
        // Resolves certificateService before the model can be used, since load depends on it.
        Injector.get().inject(this);
        this.businessMessageModel = businessMessageModel;
    }

    @Override
    protected List<CertificateItemDTO> load() {
        // Reads the wrapped model at load time, so a newly selected message is picked up on the
        // next load.
        return certificateService.findCertificateItems(businessMessageModel.getObject());
    }
}
