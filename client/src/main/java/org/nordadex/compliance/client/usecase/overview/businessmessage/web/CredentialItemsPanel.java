/*
 * Chooses between a certificate list and a "no credentials" message for one slot. The constructor
 * adds a plain placeholder and builds both alternatives in advance, and before every render the
 * slot gets the one that fits the current list.
 */
package org.nordadex.compliance.client.usecase.overview.businessmessage.web;

import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.nordadex.api.domain.CertificateItemDTO;
import org.nordadex.compliance.client.usecase.overview.web.NothingToShowPanel;

/**
 * Panel for viewing a selected {@link org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage}'s certificate list.
 */
public class CredentialItemsPanel extends GenericPanel<List<CertificateItemDTO>> {

    private CertificateItemListPanel certificateItemListPanel;

    /**
     * Shares the "placeholder" id with the list panel, so the two can swap within one markup slot.
     */
    private NothingToShowPanel nothingToShowPanel = new NothingToShowPanel("placeholder", new ResourceModel("no.credentials"));

    /**
     * CredentialItemsPanel constructor.
     *
     * @param id                    ID
     * @param certificateItemsModel Model providing all certificate items for the selected business message
     */
    public CredentialItemsPanel(String id, IModel<List<CertificateItemDTO>> certificateItemsModel) {
        super(id, certificateItemsModel);

        setDefaultModel(certificateItemsModel);

        Component placeholder = new WebMarkupContainer("placeholder").setOutputMarkupId(true);
        add(placeholder);

        certificateItemListPanel = new CertificateItemListPanel("placeholder", getModel());
    }

    @Override
    protected void onBeforeRender() {
        // Evaluated on every render; with a loadable-detachable model this read is what triggers
        // the certificate lookup.
        if (getModelObject().isEmpty()) {
            replace(nothingToShowPanel);
        } else {
            replace(certificateItemListPanel);
        }
        // Called after the swap, so the chosen panel is rendered in this pass.
        super.onBeforeRender();
    }
}
