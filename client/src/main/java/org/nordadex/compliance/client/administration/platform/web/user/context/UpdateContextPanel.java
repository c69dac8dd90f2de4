/*
 * Wraps ContextDataPanel in a form with cancel and save controls. Save runs only after the form
 * has validated and converted the input. It stores the model object through the service,
 * broadcasts a ContextListChangeEvent, and returns to the list. Cancel returns to the list
 * directly. Returning clears the model object and the form's raw input, then broadcasts a
 * ShowContextListEvent, which ContextManagementPanel handles by showing the list again.
 */
package org.nordadex.compliance.client.administration.platform.web.user.context;

import de.agilecoders.wicket.core.markup.html.bootstrap.button.Buttons;
import de.agilecoders.wicket.core.markup.html.bootstrap.form.BootstrapForm;

import javax.inject.Inject;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.compliance.client.administration.context.service.ContextService;
import org.nordadex.compliance.client.base.lambda.LambdaAjaxLink;
import org.nordadex.compliance.client.base.lambda.LambdaLaddaAjaxButton;
import org.nordadex.compliance.client.usecase.overview.web.event.ContextListChangeEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.ShowContextListEvent;

public class UpdateContextPanel extends GenericPanel<ContextDTO> {

    @Inject
    private ContextService contextService;

    private final ContextDataPanel contextDataPanel;
    private final BootstrapForm<Object> form = new BootstrapForm("form");

    public UpdateContextPanel(final String id, final IModel<ContextDTO> contextModel) {
        super(id, contextModel);
        add(form);
        // The data panel shares this panel's model, so the fields edit the very object that
        // submitUpdate saves.
        contextDataPanel = new ContextDataPanel("contextDataPanel", getModel());
        // Required so onError can re-render the data panel and show its validation messages.
        contextDataPanel.setOutputMarkupId(true);
        form.add(contextDataPanel);
        form.add(new LambdaAjaxLink("cancel", this::gotoContextListPage));
        final LambdaLaddaAjaxButton submitButton = new LambdaLaddaAjaxButton("submit",
                Buttons.Type.Primary, this::submitUpdate) {
            @Override
            protected void onError(final AjaxRequestTarget target, final Form<?> form) {
                super.onError(target, form);
                // After failed validation, only the data panel is refreshed, so its feedback
                // messages become visible.
                target.add(contextDataPanel);
            }
        };
        submitButton.setLabel(new ResourceModel("button.save"));
        form.add(submitButton);
    }

    private void submitUpdate(final AjaxRequestTarget target) {
        // By this point the form has already pushed the validated input into the model object.
        contextService.saveContext(getModelObject());
        send(getPage(), Broadcast.BREADTH, new ContextListChangeEvent(target));
        gotoContextListPage(target);
    }

    private void gotoContextListPage(final AjaxRequestTarget target) {
        // Clearing the input drops raw values kept after a failed submit, so the next context
        // opened in the form shows its own values.
        contextDataPanel.setModelObject(null);
        form.clearInput();
        send(getPage(), Broadcast.BREADTH, new ShowContextListEvent(target));
    }

}
