/*
 * Displays the request and response XML of a RequestDetails, either side by side in two columns or
 * stacked at full width. Each column holds a size toggle, an AceCodeView bound through LazyModel
 * to the request or response XML, and a ValidationFeedbackPanel for that direction. All of them
 * read the panel's model, so they follow it without being rebuilt. The Request-model constructor
 * wraps the selection in a MessageDetailsModel and always uses the side-by-side layout.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameAppender;
import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameRemover;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.domain.MessageDirection;
import org.nordadex.compliance.client.base.web.component.ToggleSizeAjaxLink;
import org.nordadex.compliance.client.base.web.component.ace.AceCodeView;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.usecase.overview.web.model.MessageDetailsModel;

/**
 * A panel that shows a request and a response message in two separate
 * {@link AceCodeView}s. The messages should represent the request and response
 * payloads of a nordadex message processing request made by the user. <br/>
 * If an instance {@link Request} is provided for the panel, the request
 * and response will be automatically extracted from there.
 */
public class RequestResponsePanel extends GenericPanel<RequestDetails> {

	public enum Alignment {
		SIDE_BY_SIDE,
		AMONG_THEMSELVES
	}
	
	private Alignment alignment;

	/**
	 * alignment must be assigned before addComponents, which calls alignment.equals and passes it
	 * to the columns; a null alignment makes that call throw NullPointerException.
	 */
	public RequestResponsePanel(String id, IModel<RequestDetails> requestDetailsModel, Alignment alignment) {
		super(id, requestDetailsModel);
		this.alignment = alignment;
		addComponents();
	}

	/**
	 * setModel must come before addComponents because the child views bind to getModel().
	 */
	public RequestResponsePanel(String id, IModel<Request> selectedOperation) {
		super(id);
		setModel(new MessageDetailsModel(selectedOperation));
		this.alignment = Alignment.SIDE_BY_SIDE;
		addComponents();
	}

	private void addComponents() {
		// The code views get dynamicHeight true only in the stacked layout.
		boolean dynamicHeight = alignment.equals(Alignment.AMONG_THEMSELVES);
		
		ColumnWebMarkupContainer requestContainer = new ColumnWebMarkupContainer("requestContainer", alignment);
		add(requestContainer);
		requestContainer.add(new ToggleSizeAjaxLink("toggleSizeButton", requestContainer));
		// LazyModel evaluates getRequestXml on the bound model each time it is read, so a new
		// selection shows without rebuilding the view.
		requestContainer.add(new AceCodeView("request", LazyModel.model(LazyModel.from(RequestDetails.class).getRequestXml()).bind(getModel()), dynamicHeight));
		requestContainer.add(
				new ValidationFeedbackPanel("validationClue", getModel(), MessageDirection.REQUEST));

		ColumnWebMarkupContainer responseContainer = new ColumnWebMarkupContainer("responseContainer", alignment);
		add(responseContainer);
		responseContainer.add(new ToggleSizeAjaxLink("toggleSizeButton", responseContainer));
		responseContainer.add(new AceCodeView("response", LazyModel.model(LazyModel.from(RequestDetails.class).getResponseXml()).bind(getModel()), dynamicHeight));
		responseContainer.add(
				new ValidationFeedbackPanel("validationClue", getModel(), MessageDirection.RESPONSE));
	}
	
	
	private class ColumnWebMarkupContainer extends WebMarkupContainer {

		/**
		 * Bootstrap grid classes: half width on large and medium screens, full width on
		 * extra-small ones.
		 */
		private static final String CSS_CLASSES_HALF_WIDTH = "col-lg-6 col-md-6 col-xs-12";
		private static final String CSS_CLASS_FULL_WIDTH = "col-lg-12";
		
		private Alignment alignment;

		ColumnWebMarkupContainer(String id, Alignment alignment) {
			super(id);
			this.alignment = alignment;
			setOutputMarkupId(true);
		}

		@Override
		protected void onConfigure() {
			super.onConfigure();
			if (alignment.equals(Alignment.AMONG_THEMSELVES)) {
				// Each branch removes the other layout's classes before appending its own, so the
				// element carries only one of the two width settings.
				add(new CssClassNameRemover(CSS_CLASSES_HALF_WIDTH)).add(new CssClassNameAppender(CSS_CLASS_FULL_WIDTH));
			} else {
				add(new CssClassNameRemover(CSS_CLASS_FULL_WIDTH)).add(new CssClassNameAppender(CSS_CLASSES_HALF_WIDTH));
			}
		}
	}
}
