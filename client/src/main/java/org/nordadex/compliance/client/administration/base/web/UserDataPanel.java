/*
 * Panel that edits a platform user: fields bound to user name, password hash and designation of
 * the model object, plus a feedback panel showing only messages of components registered in its
 * filter. Fields are queued rather than added, so the markup decides where they sit in the
 * component tree; subclasses can queue further fields and register them through getFeedbackFilter.
 */
package org.nordadex.compliance.client.administration.base.web;

import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.RequiredTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.administration.enrollment.web.MultiComponentFeedbackMessageFilter;
import org.nordadex.compliance.client.base.web.CustomFeedbackPanel;

/**
 * Form fields of a platform user (user name, password, designation) with a feedback panel showing their messages;
 * subclasses queue further fields and add them to {@link #getFeedbackFilter()}.
 */
public class UserDataPanel extends GenericPanel<PlatformUserDTO> {

	/**
	 * Created with the panel so the feedback panel and subclasses share one filter; messages of
	 * components not registered here stay out of this panel.
	 */
	private final MultiComponentFeedbackMessageFilter feedbackFilter = new MultiComponentFeedbackMessageFilter();

	public UserDataPanel(String id, IModel<PlatformUserDTO> platformUserModel) {
		super(id, platformUserModel);

		// The lazy model reads and writes the property on the current object of platformUserModel,
		// not on an object captured at construction.
		RequiredTextField<String> username = new RequiredTextField<>("username",
				LazyModel.model(LazyModel.from(PlatformUserDTO.class).getUsername()).bind(platformUserModel));
		// The label names the field in validation messages such as the required-field error.
		username.setLabel(new ResourceModel("label.username"));
		queue(username);

		PasswordTextField password = new PasswordTextField("password",
				LazyModel.model(LazyModel.from(PlatformUserDTO.class).getPasswordHash()).bind(platformUserModel));
		// Keeps the entered value after a submit, so a failed validation elsewhere in the form
		// does not clear the password.
		password.setResetPassword(false);
		password.setLabel(new ResourceModel("label.password"));
		queue(password);

		TextField<String> designation = new TextField<>("designation",
				LazyModel.model(LazyModel.from(PlatformUserDTO.class).getDesignation()).bind(platformUserModel));
		designation.setLabel(new ResourceModel("label.designation"));
		queue(designation);

		// The feedback panel is queued before the fields are registered; the filter is only
		// consulted when messages are rendered, so this order does not matter.
		queue(new CustomFeedbackPanel("userDataFeedback", feedbackFilter));

		feedbackFilter.addComponent(username);
		feedbackFilter.addComponent(password);
		feedbackFilter.addComponent(designation);
	}

	public MultiComponentFeedbackMessageFilter getFeedbackFilter() {
		return feedbackFilter;
	}
}
