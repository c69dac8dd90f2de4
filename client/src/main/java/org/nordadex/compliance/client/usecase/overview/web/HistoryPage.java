/*
 * A mounted history page that seeds one HistoryFilter with the session's version and context. It
 * shares that single model between the filter panel and the operation overview, so edits made in
 * the filter are seen by the overview.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import org.apache.wicket.model.Model;
import org.wicketstuff.annotation.mount.MountPath;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.usecase.base.web.UseCaseBasePage;

@MountPath("/usecase/history.html")
@IdentifiedBy(PageId.HISTORY)
public class HistoryPage extends UseCaseBasePage {

    public HistoryPage() {
        HistoryFilter filter = new HistoryFilter();
        TestClientSession session = TestClientSession.get();
        filter.setVersion(session.getVersion());
        filter.setContext(session.getContext());

        Model<HistoryFilter> filterModel = Model.of(filter);

        // queue lets Wicket place the panels by their ids in the page markup instead of under a
        // fixed parent.
        queue(new HistoryFilterPanel("filter", filterModel));
        queue(new OperationOverviewPanel("overview", filterModel));
    }

    @Override
    protected PageId getPageIdentifier() {
        return PageId.HISTORY;
    }
}
