/*
 * Builds the page for the tender-id use case: the constructor creates a request-details model for
 * UseCaseType.GET_TENDER_IDS and hands it to a message-processing panel, while getPageIdentifier
 * reports the same identifier that the @IdentifiedBy annotation gives.
 */
package org.nordadex.compliance.client.usecase.gettenderids.web;

import org.wicketstuff.annotation.mount.MountPath;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.MessageProcessingPanel;
import org.nordadex.compliance.client.usecase.base.messageprocessing.web.RequestDetailsModel;
import org.nordadex.compliance.client.usecase.base.web.UseCaseBasePage;

/**
 * Page for the use case GetTenderIds.
 */
@MountPath("/usecase/getTenderIds.html")
@IdentifiedBy(PageId.GET_TENDER_IDS)
public class GetTenderIdsPage extends UseCaseBasePage {

    /**
     * Page constructor.
     */
    public GetTenderIdsPage() {
        final RequestDetailsModel requestDetailsModel = new RequestDetailsModel(UseCaseType.GET_TENDER_IDS);
        // queue, unlike add, lets Wicket place the panel by its "requestResponsePanel" id wherever
        // the page markup nests it, instead of directly under the page.
        queue(new MessageProcessingPanel<>("requestResponsePanel", requestDetailsModel));
    }

    @Override
    protected PageId getPageIdentifier() {
        // Returns the same PageId as the @IdentifiedBy annotation on the class.
        return PageId.GET_TENDER_IDS;
    }

}
