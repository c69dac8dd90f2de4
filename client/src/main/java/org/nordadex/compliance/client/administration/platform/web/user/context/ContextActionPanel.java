/*
 * Renders the delete and edit links for one context row. Deleting first asks for confirmation,
 * then removes the context through the service and clears the session's context if it was the
 * deleted one. It then makes the parent list reload, broadcasts list-change and history-filter
 * events, and re-renders the parent. Editing broadcasts a ShowContextFormEvent carrying the row's
 * context, which the surrounding management panel turns into a switch to the form view. The delete
 * link is disabled for the context that is active in the session.
 */
package org.nordadex.compliance.client.administration.platform.web.user.context;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameAppender;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.confirmation.ConfirmationConfig;

import javax.inject.Inject;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.administration.context.service.ContextService;
import org.nordadex.compliance.client.base.lambda.LambdaAjaxLink;
import org.nordadex.compliance.client.base.web.CustomConfirmationBehavior;
import org.nordadex.compliance.client.base.web.UIComponentConfigFactory;
import org.nordadex.compliance.client.usecase.overview.web.event.ContextListChangeEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.HistoryFilterChangeEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.ShowContextFormEvent;

public class ContextActionPanel extends GenericPanel<ContextDTO> {

    @Inject
    private ContextService contextService;

    /**
     * The list panel that owns this row; its model is detached and the panel is re-rendered after
     * a delete, so it must have an output markup id (ContextListPanel sets one).
     */
    private final GenericPanel parentPanel;

    public ContextActionPanel(final String id, final IModel<ContextDTO> contextModel, final GenericPanel parentPanel) {
        super(id, contextModel);
        this.parentPanel = parentPanel;
        final AjaxLink deleteContextLink = new AjaxLink("deleteContext") {
            @Override
            public void onClick(final AjaxRequestTarget target) {
                deleteContext(target);
            }
        };
        final ConfirmationConfig config = UIComponentConfigFactory.createConfirmationConfig()
                .withTitle(getString("confirmation.title"));
        // The confirmation behavior built from this config is attached to the link itself, so it
        // guards every delete click.
        deleteContextLink.add(new CustomConfirmationBehavior(config));

        // The context currently active in the session cannot be deleted
        if (TestClientSession.get().getContext() != null
                && TestClientSession.get().getContext().getId() == contextModel.getObject().getId()) {
            // setEnabled(false) keeps Wicket from running onClick on the server, and the CSS class
            // gives the link its disabled look in the browser.
            final CssClassNameAppender disabledCssClassAppender = new CssClassNameAppender("disabled");
            deleteContextLink.add(disabledCssClassAppender).setEnabled(false);
        }
        add(deleteContextLink);
        add(new LambdaAjaxLink("editContext", this::editContext));
    }

    protected void deleteContext(final AjaxRequestTarget target) {
        final ContextDTO chosenContext = getModelObject();
        final ContextDTO currentContext = TestClientSession.get().getContext();
        // The session is cleared before deletion so it never keeps a context that has just been
        // removed.
        if (chosenContext.equals(currentContext)) {
            TestClientSession.get().setContext(null);
        }
        contextService.deleteById(chosenContext.getId());
        // Detaching the parent's list model before the parent is added to the target lets a
        // loadable model fetch the list again, so the removed row disappears on re-render.
        parentPanel.getModel().detach();
        // BREADTH from the page lets every component on the page see the event, and each event
        // carries the target so receivers can add their own components.
        send(getPage(), Broadcast.BREADTH, new ContextListChangeEvent(target));
        send(getPage(), Broadcast.BREADTH, new HistoryFilterChangeEvent(target));
        target.add(parentPanel);
    }

    protected void editContext(final AjaxRequestTarget target) {
        // The row's own model object is passed, so the form edits this same instance rather than a
        // copy.
        send(getPage(), Broadcast.BREADTH, new ShowContextFormEvent(target, getModelObject()));
    }
}
