/*
 * Shows a paged list of stored requests, taken from a RequestDataProvider built on the filter
 * model, with a link on each row to select it and a button to delete it. Selecting or deleting
 * writes into the shared selectedOperationModel and broadcasts an event breadth-first from the
 * page so other components can react. Deleting the last matching request also broadcasts an
 * empty-list event. Before each render onConfigure shows either the data view or the "no
 * operations" label, and a filter-change or history clean-up event clears the selection and
 * re-renders the panel through Ajax.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import static org.wicketstuff.lazymodel.LazyModel.from;
import static org.wicketstuff.lazymodel.LazyModel.model;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameAppender;
import de.agilecoders.wicket.core.markup.html.bootstrap.navigation.BootstrapPagingNavigator;
import de.agilecoders.wicket.core.markup.html.bootstrap.navigation.ajax.BootstrapAjaxPagingNavigator;

import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.StringResourceModel;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.compliance.client.base.web.Effects;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.RequestService;
import org.nordadex.compliance.client.usecase.overview.web.event.AbstractAjaxEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.CleanUpRequestHistoryEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.EmptyOperationListEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.HistoryFilterChangeEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.OperationRecordSelectEvent;

/**
 * A paged list of the recorded requests matching the history filter.
 */
public class SelectOperationListPanel extends GenericPanel<List<Request>> {

    private final IModel<HistoryFilter> filterModel;
    /**
     * Shared with the components that show the selected request: a row click sets it, and a
     * delete, a filter change or a clean-up event sets it to null.
     */
    private IModel<Request> selectedOperationModel;

    @Inject
    private RequestService requestService;

    /**
     * Its size() decides which of the data view and the empty label is visible, and its page count
     * decides whether the navigator shows.
     */
    private RequestDataProvider requestDataProvider;
    private DataView<Request> recordDataView;
    private Label noOperationsLabel;

    public SelectOperationListPanel(String id, IModel<HistoryFilter> filterModel, IModel<Request> selectedOperationModel) {
        super(id);
        this.filterModel = filterModel;
        this.selectedOperationModel = selectedOperationModel;

        // Effects.replace re-renders this panel in Ajax responses, which needs the panel's markup
        // id to be written out.
        setOutputMarkupId(true);

        // Must be created before addRecordListView, because the DataView and the navigator's
        // visibility check both use this provider.
        requestDataProvider = new RequestDataProvider(filterModel);
        addRecordListView();
        addNoOperationsLabel();
    }

    @Override
    protected void onConfigure() {
        super.onConfigure();
        // Size is asked again on every configure, so after a delete or a filter change that leaves
        // 0 requests, the label replaces the list.
        recordDataView.setVisible(requestDataProvider.size() > 0);
        noOperationsLabel.setVisible(requestDataProvider.size() == 0);
    }

    private void addNoOperationsLabel() {
        noOperationsLabel = new Label("noOperationsLabel", new StringResourceModel("noOperationsAvailable"));
        add(noOperationsLabel);
    }

    private void addRecordListView() {
        // Shows at most REQUESTS_PER_PAGE rows per page, fetched through the provider for the
        // current page.
        recordDataView = new DataView<Request>("operationsListView", requestDataProvider, RequestDataProvider.REQUESTS_PER_PAGE) {
            @Override
            protected void populateItem(final Item<Request> item) {
                AjaxLink operationLink = new AjaxLink("link") {
                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        // Stores the row's request as the selection, then tells the page so
                        // dependent panels refresh in the same Ajax response.
                        selectedOperationModel.setObject(item.getModelObject());
                        broadcastNewSelection(target);
                    }
                };
                item.add(operationLink);

                AjaxLink<Void> deleteButton = new AjaxLink<Void>("deleteButton") {
                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        // Deletes by the row request's id, then re-renders the whole panel so the
                        // row vanishes and paging and visibility are recomputed.
                        requestService.deleteById(item.getModelObject().getId());
                        Effects.replace(target, SelectOperationListPanel.this);
                        // Clears the selection whichever row was deleted, so no panel keeps
                        // showing a request that may no longer exist.
                        selectedOperationModel.setObject(null);
                        broadcastNewSelection(target);
                        // Size is taken after the delete, so 0 means the request just removed was
                        // the last one matching the filter.
                        if (requestDataProvider.size() == 0)
                            broadcastEmptyOperationListEvent(target);
                    }
                };
                item.add(deleteButton);

                // Rows for the GET_MESSAGES use case get the has-sub-menu CSS class on their link.
                if (hasSubMenu(item)) {
                    operationLink.add(new CssClassNameAppender("has-sub-menu"));
                }

                // accessing attributes with lazy models
                @SuppressWarnings("unchecked")
                Label executionDate = new Label("executionDate",
                                                model(from(Request.class).getExecutionDate()).bind(item.getModel()));
                executionDate.setRenderBodyOnly(true);
                operationLink.add(executionDate);

                @SuppressWarnings("unchecked")
                Label name = new Label("name", model(from(Request.class).getUseCase()).bind(item.getModel()));
                name.setRenderBodyOnly(true);
                operationLink.add(name);
            }
        };
        add(recordDataView);
        BootstrapAjaxPagingNavigator navigator = new BootstrapAjaxPagingNavigator("navigator", recordDataView) {
            @Override
            protected void onConfigure() {
                super.onConfigure();
                // Hidden when all rows fit on one page, e.g. a page count of 1; any larger count
                // shows it.
                setVisible(requestDataProvider.getPageCount() > 1);
            }
        };
        navigator.setSize(BootstrapPagingNavigator.Size.Small);
        add(navigator);
    }

    private void broadcastNewSelection(AjaxRequestTarget target) {
        // Sent from the page with BREADTH, so every component on the page can receive the event,
        // along with the target it adds itself to.
        send(getPage(), Broadcast.BREADTH, new OperationRecordSelectEvent(target));
    }

    private void broadcastEmptyOperationListEvent(AjaxRequestTarget target) {
        send(getPage(), Broadcast.BREADTH, new EmptyOperationListEvent(target));
    }

    private boolean hasSubMenu(ListItem<Request> item) {
        // Calls equals on getUseCase(), so a request with a null use case throws a
        // NullPointerException here.
        return item.getModel().getObject().getUseCase().equals(UseCaseType.GET_MESSAGES);
    }

    @Override
    public void onEvent(IEvent<?> event) {
        super.onEvent(event);

        // Reacts to a filter change or a history clean-up: the selection may no longer be in the
        // list, so it is cleared and the panel re-rendered.
        if (event.getPayload() instanceof HistoryFilterChangeEvent || event.getPayload() instanceof CleanUpRequestHistoryEvent) {
            selectedOperationModel.setObject(null);
            // The cast needs both accepted payload types to extend AbstractAjaxEvent, which
            // supplies the Ajax target for the re-render.
            AjaxRequestTarget target = ((AbstractAjaxEvent) event.getPayload()).getTarget();
            Effects.replace(target, this);
        }
    }

    /**
     * Exposes the same provider the list pages through, so other code can use its size or filter
     * state.
     */
    public RequestDataProvider getDataProvider() {
        return requestDataProvider;
    }

}
