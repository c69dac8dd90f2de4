/*
 * Lists certificate items, one row per item, each with its name and a download link. The link's
 * resource is built from the item's certificate bytes and served as plain text under a filename
 * that ends in ".crt". Rows come straight from the given list model, so an empty list shows none.
 */
package org.nordadex.compliance.client.usecase.overview.businessmessage.web;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.link.ResourceLink;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.resource.ByteArrayResource;
import org.nordadex.api.domain.CertificateItemDTO;
import org.nordadex.api.domain.CredentialItemDTO;

/**
 * Panel comprising a list of {@link org.nordadex.api.domain.CertificateItemDTO}s inside the selected {@link
 * org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage} details.
 * Contains action to download the certificate.
 */
public class CertificateItemListPanel extends GenericPanel<List<CertificateItemDTO>> {

    /**
     * CertificateItemListPanel constructor.
     *
     * @param id                   ID
     * @param credentialItemsModel Model providing a list of {@link org.nordadex.api.domain.CertificateItemDTO}s
     */
    public CertificateItemListPanel(final String id, final IModel<List<CertificateItemDTO>> credentialItemsModel) {
        super(id, credentialItemsModel);

        final Form form = new Form<>("actionForm");
        add(form);

        ListView<CertificateItemDTO> credentialItemsList = new ListView<CertificateItemDTO>("credentialItemList", credentialItemsModel) {
            @Override
            protected void populateItem(ListItem<CertificateItemDTO> items) {
                // The item is read once while the row is populated, and the row's label and
                // download are both fixed to it.
                final CertificateItemDTO credentialItem = items.getModelObject();

                items.add(new Label("id", credentialItem.getCertificateName()));
                // The ByteArrayResource holds the bytes inside the link, so a download needs no
                // later lookup; appendIfMissing turns the name "signer" into "signer.crt" and
                // leaves "signer.crt" unchanged.
                items.add(new ResourceLink<Void>("actionButton",
                        new ByteArrayResource("text/plain", credentialItem.getCertificateData(),
                                StringUtils.appendIfMissing(credentialItem.getCertificateName(), ".crt"))));
            }

        };
        form.add(credentialItemsList);
    }

    private String getCertificateFilename(CredentialItemDTO credentialItem) {
        return credentialItem.getCredentialID() + ".crt";
    }
}
