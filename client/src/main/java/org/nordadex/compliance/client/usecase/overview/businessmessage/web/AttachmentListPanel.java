/*
 * Shows one row per attachment reference from the given list model, with its id, its filename and
 * an action link. Clicking a link wraps that row's attachment id in a GetDocumentDetailsDTO, turns
 * the DTO's document id into page parameters and asks the injected PageRegistry to open the
 * GET_DOCUMENT page. The registry is the only state the rows share, and it is filled by the
 * Injector call in the constructor.
 */
package org.nordadex.compliance.client.usecase.overview.businessmessage.web;

import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.nordadex.api.domain.request.GetDocumentDetailsDTO;
import org.nordadex.compliance.client.base.lambda.LambdaLink;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;
import org.nordadex.compliance.client.base.web.PageParamsBuilder;
import org.nordadex.compliance.client.persistence.usecase.domain.AttachmentReference;

/**
 * Panel comprising a list of {@link org.nordadex.compliance.client.persistence.usecase.domain.AttachmentReference} inside the selected {@link
 * org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage} details.
 * Contains action to fetch the attachment.
 */
public class AttachmentListPanel extends GenericPanel<List<AttachmentReference>> {

    @Inject
    private PageRegistry pageRegistry;

    /**
     * AttachmentListPanel constructor.
     *
     * @param id                        ID
     * @param attachmentReferencesModel Model providing a list of {@link org.nordadex.compliance.client.persistence.usecase.domain.AttachmentReference}s
     */
    public AttachmentListPanel(final String id, final IModel<List<AttachmentReference>> attachmentReferencesModel) {
        super(id, attachmentReferencesModel);
        // Resolves the @Inject field pageRegistry, which redirectToGetDocumentsPage reads when a
        // link is clicked.
        Injector.get().inject(this);

        final Form form = new Form<>("actionForm");
        add(form);

        // The ListView reads the same model as the panel, so an empty list renders no rows and
        // each ListItem wraps exactly one AttachmentReference.
        form.add(new ListView<AttachmentReference>("attachmentsList", attachmentReferencesModel) {
            @Override
            protected void populateItem(ListItem<AttachmentReference> items) {
                items.add(new Label("id", items.getModelObject().getAttachmentId()));
                items.add(new Label("filename", items.getModelObject().getFilename()));

                // The lambda reads the row's model when the link is clicked, not while the row is
                // being populated.
                items.add(new LambdaLink("actionButton", () -> redirectToGetDocumentsPage(items.getModelObject().getAttachmentId())));
            }
        });
    }

    private void redirectToGetDocumentsPage(String attachmentId) {
        // The attachment id is passed in as the DTO's only argument, and the DTO's getDocumentId
        // supplies the parameter for the target page.
        GetDocumentDetailsDTO request = new GetDocumentDetailsDTO(attachmentId);
        PageParamsBuilder paramsBuilder = new PageParamsBuilder();
        PageParameters params = paramsBuilder.withDocumentId(request.getDocumentId()).build();
        // Navigation goes through the registry by PageId instead of naming a page class here.
        pageRegistry.goToPage(PageId.GET_DOCUMENT, params);
    }
}
