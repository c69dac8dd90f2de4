/*
 * Feedback panel that hides itself when empty and styles itself as a success alert unless any
 * message is an error.
 */
package org.nordadex.compliance.client.base.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameModifier;

import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.markup.html.panel.FeedbackPanel;

public class CustomFeedbackPanel extends FeedbackPanel {

	public CustomFeedbackPanel(String id) {
		this(id, null);
	}

	public CustomFeedbackPanel(String id, IFeedbackMessageFilter filter) {
		super(id, filter);
		// The placeholder tag keeps the hidden panel addressable, so an Ajax update can show it
		// again.
		setOutputMarkupPlaceholderTag(true);
		setOutputMarkupId(true);
	}

	@Override
	protected void onConfigure() {
		setVisible(getCurrentMessages().size() > 0);

		String cssClass = "alert alert-success";
		for (FeedbackMessage message : getCurrentMessages()) {
			if (message.isError()) {
				cssClass = "alert alert-danger";
			}
		}

		// Removing the old modifier first stops classes piling up across renders; e.g. one info
		// message plus one error message gives "alert alert-danger".
		getBehaviors(CssClassNameModifier.class).forEach(this::remove);
		add(new CssClassNameModifier(cssClass));

	}

}
