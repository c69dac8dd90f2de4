/*
 * Shows the detail view for whatever the overview has selected, swapping one child component in
 * and out under a single markup id. Two caller-supplied models carry the selection. A selected
 * business message takes precedence; otherwise the selected Request's use case picks one of three
 * request/response panels; with no Request a nothing-to-show panel is used. The choice is made
 * again in every onBeforeRender. The detail panels are built lazily on first use and then reused,
 * so each variant is constructed at most once per instance. Selection and filter events hand the
 * panel to Effects.replace with the event's Ajax target.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameAppender;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.compliance.client.base.web.Effects;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.usecase.overview.businessmessage.web.BusinessMessageDetailsPanel;
import org.nordadex.compliance.client.usecase.overview.web.event.AbstractAjaxEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.BusinessMessageSelectEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.HistoryFilterChangeEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.OperationRecordSelectEvent;

/**
 * A panel that renders either (in order depending on relevance)
 * <ul>
 * <li>the business message detail view</li>
 * <li>the message details (request and responses)</li>
 * <li>or (when no operation is selected) a 'Nothing to show' view</li>
 * </ul>
 */
public class OperationDetailsPanel extends Panel {

	/**
	 * Shared wicket id of every child this panel can display; because all variants use it,
	 * replace() can swap one for another in the same markup slot.
	 */
	public static final String DETAILS_PANEL_MARKUP_ID = "placeholder";
	private IModel<Request> selectedOperationModel;
	private IModel<BusinessMessage> selectedBusinessMessageModel;

	private SendMessageRequestResponsePanel sendMessageRequestResponsePanel;
	private GetDocumentRequestResponsePanel getDocumentRequestResponsePanel;
	private RequestResponsePanel requestResponsePanel;
	private BusinessMessageDetailsPanel businessMessageDetailsPanel;
	/**
	 * Only child created eagerly, so a component exists under DETAILS_PANEL_MARKUP_ID before the
	 * first onBeforeRender replaces it.
	 */
	private final NothingToShowPanel nothingToShowPanel;


	public OperationDetailsPanel(String id, IModel<Request> selectedOperationModel, IModel<BusinessMessage> selectedBusinessMessageModel) {
		super(id);
		this.selectedOperationModel = selectedOperationModel;
		this.selectedBusinessMessageModel = selectedBusinessMessageModel;

		nothingToShowPanel = new NothingToShowPanel(DETAILS_PANEL_MARKUP_ID, new ResourceModel("label.noOperationSelected"));
		nothingToShowPanel.add(new CssClassNameAppender("panel-body"));
		add(nothingToShowPanel.setOutputMarkupId(true));
		setOutputMarkupId(true);
	}

	@Override
	protected void onBeforeRender() {
		final BusinessMessage businessMessage = selectedBusinessMessageModel.getObject();
		final Request operation = selectedOperationModel.getObject();

		// A business message is considered only when a Request is also selected; with an empty
		// operation model the nothing-to-show panel wins even if the business message model still
		// holds a value.
		if (operation != null) {
			if (businessMessage != null) {
				replace(getBusinessMessageDetailsPanel());
			} else {	
				// Example: a SEND_SYNCHRONOUS_MESSAGE request with no business message selected
				// shows the send-message panel; any use case other than the three named here falls
				// through to the generic RequestResponsePanel.
				if (operation.getUseCase() == UseCaseType.SEND_MESSAGE || operation.getUseCase() == UseCaseType.SEND_SYNCHRONOUS_MESSAGE) {
					replace(getSendMessageRequestResponsePanel());
				} else {
					if (operation.getUseCase() == UseCaseType.GET_DOCUMENT) {
						replace(getGetDocumentRequestResponsePanel());
					} else {
						replace(getRequestResponsePanel());
					}
				}
			}
		} else {
			replace(nothingToShowPanel);
		}
		// super.onBeforeRender runs after the swap, so the child just put in place is the one
		// taken through rendering.
		super.onBeforeRender();
	}

	@Override
	public void onEvent(final IEvent<?> event) {
		Object payload = event.getPayload();
		if (    payload instanceof OperationRecordSelectEvent
			 || payload instanceof HistoryFilterChangeEvent
			 || payload instanceof BusinessMessageSelectEvent
				) {
			// Relies on each of the three payload types being an AbstractAjaxEvent; the cast
			// throws ClassCastException otherwise.
			AjaxRequestTarget target = ((AbstractAjaxEvent) payload).getTarget();

			Effects.replace(target, this);
		}
		
	}

	/**
	 * Created on first need and cached; it is given the shared selection model rather than one
	 * message, so the same instance is reused for later selections.
	 */
	private BusinessMessageDetailsPanel getBusinessMessageDetailsPanel() {
		if (businessMessageDetailsPanel == null) {
			businessMessageDetailsPanel = new BusinessMessageDetailsPanel(DETAILS_PANEL_MARKUP_ID, selectedBusinessMessageModel);
		}
		return businessMessageDetailsPanel;
	}

	private RequestResponsePanel getRequestResponsePanel() {
		if (requestResponsePanel == null) {
			requestResponsePanel = new RequestResponsePanel(DETAILS_PANEL_MARKUP_ID, selectedOperationModel);
		}
		return requestResponsePanel;
	}
	
	private GetDocumentRequestResponsePanel getGetDocumentRequestResponsePanel() {
		if (getDocumentRequestResponsePanel == null) {
			getDocumentRequestResponsePanel = new GetDocumentRequestResponsePanel(DETAILS_PANEL_MARKUP_ID, selectedOperationModel);
		}
		return getDocumentRequestResponsePanel;
	}

	private SendMessageRequestResponsePanel getSendMessageRequestResponsePanel() {
		if (sendMessageRequestResponsePanel == null) {
			sendMessageRequestResponsePanel = new SendMessageRequestResponsePanel(DETAILS_PANEL_MARKUP_ID, selectedOperationModel);
		}
		return sendMessageRequestResponsePanel;
	}
	
}
