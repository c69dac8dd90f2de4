/*
 * Lists the business messages of the selected Request as Ajax links, each labelled with the
 * message type. A click stores the message in the shared selection model and broadcasts
 * BusinessMessageSelectEvent from the page; OperationDetailsPanel reacts to that event. When an
 * operation record is selected or the history filter changes, the selection is cleared and the
 * list re-renders.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.usecase.overview.web.event.AbstractAjaxEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.BusinessMessageSelectEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.HistoryFilterChangeEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.OperationRecordSelectEvent;
import org.nordadex.compliance.client.usecase.overview.web.model.BusinessMessagesModel;

/**
 * A panel that renders available business messages for the selected
 * {@link Request} as a list of links. Clicking of this list triggers a
 * {@link BusinessMessageSelectEvent}.
 */
public class SelectBusinessMessageListPanel extends GenericPanel<List<BusinessMessage>> {

	private IModel<BusinessMessage> selectedBusinessMessage;

	public SelectBusinessMessageListPanel(String id, IModel<Request> selectedRecordModel, IModel<BusinessMessage> selectedBusinessMessageModel, IModel<HistoryFilter> filterModel) {
		super(id);
		this.selectedBusinessMessage = selectedBusinessMessageModel;
		// The list model is built from both the record selection and the filter model.
		setModel(new BusinessMessagesModel(selectedRecordModel, filterModel));
		setOutputMarkupId(true); // needed for ajax refresh if new record is selected
		addMessageListView();
	}

	private void addMessageListView() {
		add(new ListView<BusinessMessage>("messages", getModel()) {
			@Override
			protected void populateItem(final ListItem<BusinessMessage> item) {

				AjaxLink<BusinessMessage> messageLink = new AjaxLink<BusinessMessage>("link") {
					@Override
					public void onClick(AjaxRequestTarget target) {
						// item.getModelObject() is read at click time, so each link stores the
						// message of its own row.
						selectedBusinessMessage.setObject(item.getModelObject());
						// BREADTH from the page delivers the event to the page's components,
						// including OperationDetailsPanel and OperationOverviewPanel.
						send(getPage(), Broadcast.BREADTH, new BusinessMessageSelectEvent(target));
					}
				};

				messageLink.add(new Label("messageType", LazyModel.model(LazyModel.from(BusinessMessage.class).getType()).bind(item.getModel())));

				item.add(messageLink);
			}
		});
	}

	@Override
	public void onEvent(final IEvent<?> event) {
		// refresh business messages for the newly selected operation record
		super.onEvent(event);

		if (
			event.getPayload() instanceof OperationRecordSelectEvent
		 || event.getPayload() instanceof HistoryFilterChangeEvent
				) {

			// Clearing matters because OperationDetailsPanel shows a non-null business message
			// ahead of the request views; a stale one would keep the previous message on screen
			// after a new record is picked.
			selectedBusinessMessage.setObject(null);
			// Detaching drops whatever the list model holds for this request cycle, so the
			// re-render reads the list again for the new record or filter.
			getModel().detach();

			// Both accepted payloads are cast to AbstractAjaxEvent; a payload type that is not one
			// would throw ClassCastException.
			AjaxRequestTarget target = ((AbstractAjaxEvent) event.getPayload()).getTarget();
			target.add(this);
		}
	}

}
