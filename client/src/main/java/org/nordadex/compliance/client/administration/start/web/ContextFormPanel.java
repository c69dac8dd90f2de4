/*
 * Lets the user type a name for a new context and save it over Ajax, owned by the current
 * session's user. The text field and the panel share one string model. The field's validator
 * rejects a name this user already has and a name longer than MAX_LENGTH. Only valid input reaches
 * the button's submit handler, which saves the context, clears the model, repaints the form and
 * passes the saved context to the subclass through onSave. On page load, two scripts link the
 * field to the button by markup id.
 */
package org.nordadex.compliance.client.administration.start.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;

import javax.inject.Inject;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.administration.context.service.ContextService;
import org.nordadex.compliance.client.base.web.CustomFeedbackPanel;
import org.nordadex.compliance.client.base.web.component.CustomLaddaAjaxButton;

public abstract class ContextFormPanel extends GenericPanel<String> {

	@Inject
	private ContextService contextService;

	/**
	 * Both components are kept as fields because renderHead needs their markup ids.
	 */
	private final TextField<String> newContextName;
	private final CustomLaddaAjaxButton saveNewContextButton;

	/**
	 * Longest accepted name in characters; a 50-character name passes and a 51-character name
	 * fails validation.
	 */
	public static final int MAX_LENGTH = 50;

	public ContextFormPanel(String id) {
		// The model starts empty, so the field shows no text until the user types.
		super(id, new Model<String>());

		// The panel needs a markup id so that onError and reset can repaint the whole panel
		// through an Ajax target.
		setOutputMarkupId(true);

		saveNewContextButton = new CustomLaddaAjaxButton("saveNewContextButton", Buttons.Type.Default) {
			@Override
			public void onSubmit(AjaxRequestTarget target, Form<?> form) {
				// Builds the context from the entered name and the session's current user. The
				// context returned by the service, not the one built here, is what onSave
				// receives.
				ContextDTO newContext = contextService.saveContext(new ContextDTO(ContextFormPanel.this.getModelObject(), TestClientSession.get().getPlatformAndUser().getUser()));
				// Clears the shared model so the field is empty when the form is repainted.
				ContextFormPanel.this.setModelObject(null);
				target.add(form);
				onSave(target, newContext);
			}

			@Override
			protected void onError(AjaxRequestTarget target, Form<?> form) {
				// On a validation failure the whole panel, including its feedback panel, is
				// repainted so the error messages show.
				target.add(ContextFormPanel.this);
			}
		};
		saveNewContextButton.setLabel(new StringResourceModel("button.saveContext"));
		saveNewContextButton.setOutputMarkupId(true);
		add(saveNewContextButton);

		newContextName = new TextField<String>("newContextName", getModel());
		newContextName.add(new IValidator<String>() {
			@Override
			public void validate(IValidatable<String> validatable) {
				PlatformUserDTO platformUser = TestClientSession.get().getPlatformAndUser().getUser();
				// A non-null result means this user already owns a context with that name.
				ContextDTO loadedContext = contextService.findByNameAndPlatformUser(validatable.getValue(), platformUser);
				if (loadedContext != null) {
					ValidationError error = new ValidationError();
					error.addKey("errorMessage.duplicateContextName");
					validatable.error(error);
				}

				// Both checks always run, so a name that is both a duplicate and too long gets two
				// errors.
				if (validatable.getValue().length() > MAX_LENGTH) {
					ValidationError error = new ValidationError();
					error.addKey("errorMessage.contextNameTooLong");
					// Supplies the limit to the message text under the variable name maxLength.
					error.setVariable("maxLength", MAX_LENGTH);
					validatable.error(error);
				}

			}
		});
		newContextName.setOutputMarkupId(true);
		newContextName.setLabel(new ResourceModel("label.contextname"));
		add(newContextName);

		CustomFeedbackPanel feedbackPanel = new CustomFeedbackPanel("feedback");
		add(feedbackPanel);
	}

	/**
	 * Clears both the model and the field's raw input. Clearing only the model would let the last
	 * typed input reappear when the panel is repainted.
	 */
	public void reset(AjaxRequestTarget target) {
		setModelObject(null);
		newContextName.clearInput();
		target.add(this);
	}

	protected abstract void onSave(AjaxRequestTarget target, ContextDTO context);

	@Override
	public void renderHead(IHeaderResponse response) {
		super.renderHead(response);
		// Each script gets the field's and the button's markup ids, which appear in the page
		// because both components set an output markup id.
		response.render(OnLoadHeaderItem.forScript(String.format("enableSubmitButtonOnKeyUp('%s', '%s')",
				newContextName.getMarkupId(), saveNewContextButton.getMarkupId())));
		response.render(OnLoadHeaderItem.forScript(String.format("submitOnEnter('%s', '%s')",
				newContextName.getMarkupId(), saveNewContextButton.getMarkupId())));
	}

}
