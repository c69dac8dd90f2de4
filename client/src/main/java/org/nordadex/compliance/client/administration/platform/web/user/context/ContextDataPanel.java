/*
 * Provides the form fields for a context's name and description, bound through LazyModel property
 * models to the panel's model. Edits are written into whatever ContextDTO that model holds when
 * the form is processed. The required name field runs a validator with two independent checks:
 * uniqueness of the name among the same platform user's contexts, looked up through the service,
 * and a maximum length taken from ContextFormPanel. Messages are shown in a feedback panel
 * filtered around the name field. The panel has no submit control of its own; the enclosing form's
 * button submits it.
 */
package org.nordadex.compliance.client.administration.platform.web.user.context;

import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import javax.inject.Inject;

import org.apache.wicket.markup.html.form.RequiredTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.compliance.client.administration.context.service.ContextService;
import org.nordadex.compliance.client.administration.enrollment.web.MultiComponentFeedbackMessageFilter;
import org.nordadex.compliance.client.administration.start.web.ContextFormPanel;
import org.nordadex.compliance.client.base.web.CustomFeedbackPanel;

public class ContextDataPanel extends GenericPanel<ContextDTO> {

    @Inject
    private ContextService contextService;

    public ContextDataPanel(final String id, final IModel<ContextDTO> contextModel) {
        super(id, contextModel);
        final BootstrapForm form = new BootstrapForm("form");
        form.setOutputMarkupId(true);
        add(form);
        // The lazy model is bound to the model, not its current object, so it follows any object
        // set into the model later, as UpdateContextPanel does when switching contexts.
        final RequiredTextField<String> contextnamefield = new RequiredTextField<String>(
                "contextname",
                LazyModel.model(LazyModel.from(ContextDTO.class).getName()).bind(getModel())
        );
        contextnamefield.setLabel(new ResourceModel("label.contextname"));
        contextnamefield.add(new IValidator<String>() {
            @Override
            public void validate(final IValidatable<String> validatable) {
                // The model is read at validation time, so the check uses the context currently
                // being edited.
                final ContextDTO currentContext = getModel().getObject();
                // Example: while editing the context with id 5, typing a name already used by the
                // same user's context with id 7 returns id 7, which differs from 5 and produces an
                // error; keeping context 5's own name returns id 5 and passes.
                final ContextDTO loadedContext = contextService.findByNameAndPlatformUser(validatable.getValue(), currentContext.getPlatformUser());
                // The name may only be reused by the context being edited itself, not by another context of the user
                if (loadedContext != null &&
                        loadedContext.getId() != currentContext.getId()) {
                    final ValidationError error = new ValidationError();
                    error.addKey("errorMessage.duplicateContextname");
                    // Variables fill the placeholders in the localized message; the username is
                    // read from the edited context's platform user, which ContextListPanel sets on
                    // new contexts.
                    error.setVariable("contextname", validatable.getValue());
                    error.setVariable("username", currentContext.getPlatformUser().getUsername());
                    validatable.error(error);
                }
                // Context names are limited to 50 characters
                if (validatable.getValue().length() > ContextFormPanel.MAX_LENGTH) {
                    // This check runs even after a duplicate error, so one value can receive both
                    // messages.
                    final ValidationError error = new ValidationError();
                    error.addKey("errorMessage.contextNameTooLong");
                    error.setVariable("maxLength", ContextFormPanel.MAX_LENGTH);
                    validatable.error(error);
                }
            }
        });
        final TextField<String> descriptionField = new TextField<String>(
                "description",
                LazyModel.model(LazyModel.from(ContextDTO.class).getDescription()).bind(getModel())
        );
        descriptionField.setLabel(new ResourceModel("label.description"));

        form.add(descriptionField);
        form.add(contextnamefield);
        final FeedbackPanel feedback = new CustomFeedbackPanel("contextdataFeedback");
        // The filter is built from the name field, tying the shown messages to that field's
        // validation errors.
        final MultiComponentFeedbackMessageFilter feedbackFilter = new MultiComponentFeedbackMessageFilter(contextnamefield);
        feedback.setFilter(feedbackFilter);
        form.add(feedback);
    }

}
