/*
 * Lays out the request history screen: a filtered list of the user's Requests, the business
 * messages of the selected one, a details area, and export and clean-up buttons. The constructor
 * creates two selection models and hands them to both list panels and to OperationDetailsPanel, so
 * those siblings share selection state only through these models and through events sent across
 * the page. Clean-up deletes every Request matching the current filter for the session user, then
 * broadcasts CleanUpRequestHistoryEvent. On each configure the buttons are enabled or disabled by
 * whether the operation list's data provider reports any rows.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameAppender;
import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameRemover;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.confirmation.ConfirmationConfig;

import java.util.List;

import javax.inject.Inject;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.link.ResourceLink;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.resource.JQueryResourceReference;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.web.CustomConfirmationBehavior;
import org.nordadex.compliance.client.base.web.Effects;
import org.nordadex.compliance.client.base.web.UIComponentConfigFactory;
import org.nordadex.compliance.client.base.web.assets.CustomJavascriptResourceLocator;
import org.nordadex.compliance.client.base.web.behavior.AutoHeightBehavior;
import org.nordadex.compliance.client.base.web.component.ToggleSizeAjaxLink;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.RequestService;
import org.nordadex.compliance.client.usecase.overview.web.event.AbstractAjaxEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.BusinessMessageSelectEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.CleanUpRequestHistoryEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.EmptyOperationListEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.HistoryFilterChangeEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.OperationRecordSelectEvent;

/**
 * Panel that renders an overview of nordadex requests made by the current user
 */
class OperationOverviewPanel extends Panel {

	@Inject
	private RequestService requestService;

	private final SelectOperationListPanel operationListPanel;
	private final ResourceLink exportButton;
	private final WebMarkupContainer cleanUpButton;

	public OperationOverviewPanel(String id, final IModel<HistoryFilter> filterModel) {
		super(id);
		// Both models start empty and are the only link between the list panels and the details
		// panel created below.
		IModel<Request> selectedOperationModel = new Model<Request>();
		IModel<BusinessMessage> selectedBusinessMessageModel = new Model<BusinessMessage>();

		// allows responsive behavior
		add(new AutoHeightBehavior());
		add(new CssClassNameAppender("columns-container"));

		// The export resource receives the filter model itself rather than its current value.
		exportButton = new ResourceLink("exportButton", new ZipExportResourceReference(filterModel));
		add(exportButton);

		cleanUpButton = new AjaxLink<Void>("cleanUpButton") {
			@Override
			public void onClick(AjaxRequestTarget target) {
				// Deletion runs before the event is sent, so components refreshing on
				// CleanUpRequestHistoryEvent, including this panel's onConfigure count, already
				// see the reduced history.
				removeRequests(filterModel.getObject());
				// A DEPTH broadcast from the page reaches the page's components, including this
				// panel, whose onEvent then appends the height refresh and re-renders it.
				send(getPage(), Broadcast.DEPTH, new CleanUpRequestHistoryEvent(target));
			}
		};
		// getString runs in the constructor, so the title is resolved once from the resource key
		// confirmation.title.
		ConfirmationConfig config = UIComponentConfigFactory.createConfirmationConfig().withTitle(getString("confirmation.title"));
		cleanUpButton.add(new CustomConfirmationBehavior(config));
		add(cleanUpButton);

		this.operationListPanel = new SelectOperationListPanel("operations", filterModel, selectedOperationModel);
		add(operationListPanel);

		final SelectBusinessMessageListPanel businessMessageListPanel = new SelectBusinessMessageListPanel("businessMessages", selectedOperationModel, selectedBusinessMessageModel, filterModel);
		add(businessMessageListPanel);

		WebMarkupContainer detailsContainer = new WebMarkupContainer("detailsContainer");
		detailsContainer.setOutputMarkupId(true);
		add(detailsContainer);
		detailsContainer.add(new ToggleSizeAjaxLink("toggleSizeButton", detailsContainer));

		// Placed inside detailsContainer so the toggle link resizes the container around whichever
		// details view is showing.
		detailsContainer.add(new OperationDetailsPanel("details", selectedOperationModel, selectedBusinessMessageModel));
	}


	/**
	 * Uses the findAllFilteredBy overload without a PageRequest, unlike RequestDataProvider, and
	 * issues one deleteById per matching Request of the session user; an empty result deletes
	 * nothing.
	 */
	private void removeRequests(HistoryFilter filterModelObject) {
		List<Request> requests = requestService.findAllFilteredBy(TestClientSession.get().getPlatformAndUser().getUser(), filterModelObject);
		for (Request request : requests) {
			requestService.deleteById(request.getId());
		}
	}

	@Override
	public void renderHead(IHeaderResponse response) {
		super.renderHead(response);
		response.render(JavaScriptHeaderItem.forReference(JQueryResourceReference.get()));
		response.render(JavaScriptHeaderItem.forReference(CustomJavascriptResourceLocator.getDynamicColumnsJs()));
		// jQuery and the dynamic-columns script are rendered before the DOM-ready call that
		// invokes dynamicColumns on this panel's markup id, since that call needs both loaded.
		response.render(OnDomReadyHeaderItem.forScript(getInitDynamicColumnsJs()));
	}

	@Override
	protected void onConfigure() {
		super.onConfigure();
		final RequestDataProvider requestDataProvider = operationListPanel.getDataProvider();
		final CssClassNameAppender disabledCssClassAppender = new CssClassNameAppender("disabled");
		final CssClassNameRemover disabledCssClassRemover = new CssClassNameRemover("disabled");

		// size() asks RequestService for a fresh count on each configure, so the buttons follow
		// filter changes and deletions; with zero matching requests both get the disabled CSS
		// class and are also disabled server-side.
		if (requestDataProvider.size() == 0) {
			exportButton.add(disabledCssClassAppender).setEnabled(false);
			cleanUpButton.add(disabledCssClassAppender).setEnabled(false);
		} else {
			exportButton.add(disabledCssClassRemover).setEnabled(true);
			cleanUpButton.add(disabledCssClassRemover).setEnabled(true);
		}
	}

	@Override
	public void onEvent(final IEvent<?> event) {
		final Object payload = event.getPayload();
		// The height refresh is appended for selection changes too, since a new details or
		// business-message view can change the content height.
		if (
			 payload instanceof HistoryFilterChangeEvent
		  || payload instanceof OperationRecordSelectEvent
		  || payload instanceof BusinessMessageSelectEvent
		  || payload instanceof CleanUpRequestHistoryEvent
				) {
			((AbstractAjaxEvent) payload).getTarget().appendJavaScript(AutoHeightBehavior.getRefreshScript());
		}
		
		// Only filter changes, clean-up and an emptied operation list re-render this whole panel;
		// plain selections leave it in place and are handled by the child panels' own onEvent
		// methods.
		if ( payload instanceof HistoryFilterChangeEvent
		  || payload instanceof CleanUpRequestHistoryEvent
		  || payload instanceof EmptyOperationListEvent
				) {
			AjaxRequestTarget target = ((AbstractAjaxEvent) payload).getTarget();

			Effects.replace(target, this);
		}
	}

	/**
	 * Example: with markup id abc12 this yields $('#abc12').dynamicColumns().
	 */
	private String getInitDynamicColumnsJs() {
		return String.format("$('#%s').dynamicColumns()", getMarkupId());
	}
}
