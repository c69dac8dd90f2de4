/*
 * Switches a user's context management between the list view and the edit form. A single state
 * field records which view is shown, and onConfigure applies it to both children before every
 * render. Events broadcast by the children change the state: a ShowContextFormEvent loads the
 * carried context into the form's model, and a ShowContextListEvent goes back to the list. The
 * whole panel is then re-rendered through the event's target.
 */
package org.nordadex.compliance.client.administration.platform.web.user.context;

import org.apache.wicket.event.IEvent;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.usecase.overview.web.event.ShowContextFormEvent;
import org.nordadex.compliance.client.usecase.overview.web.event.ShowContextListEvent;

public class ContextManagementPanel extends GenericPanel<PlatformUserDTO> {

    public enum VisiblePanel {
        CONTEXT_LIST,
        CONTEXT_FORM
    }

    private final ContextListPanel contextListPanel;
    private final UpdateContextPanel updateContextPanel;

    /**
     * The list is shown first, until a form event arrives.
     */
    private VisiblePanel visiblePanel = VisiblePanel.CONTEXT_LIST;

    public ContextManagementPanel(final String id, final IModel<PlatformUserDTO> platformUserModel) {
        super(id, platformUserModel);
        setOutputMarkupId(true);
        contextListPanel = new ContextListPanel("contextListPanel", platformUserModel);
        add(contextListPanel);
        // The form starts with an empty model; onEvent fills it with the context to edit.
        updateContextPanel = new UpdateContextPanel("updateContextPanel", new Model());
        add(updateContextPanel);
    }

    @Override
    protected void onConfigure() {
        super.onConfigure();
        // Exactly one of the two children is visible for either enum value.
        contextListPanel.setVisible(visiblePanel.equals(VisiblePanel.CONTEXT_LIST));
        updateContextPanel.setVisible(visiblePanel.equals(VisiblePanel.CONTEXT_FORM));
    }

    @Override
    public void onEvent(final IEvent<?> event) {
        final Object payload = event.getPayload();
        if (payload instanceof ShowContextFormEvent) {
            // Setting the object into the form's existing model makes ContextDataPanel's lazy
            // models, which are bound to that model, edit the new context.
            updateContextPanel.setModelObject(((ShowContextFormEvent) payload).getContext());
            visiblePanel = VisiblePanel.CONTEXT_FORM;
            ((ShowContextFormEvent) payload).getTarget().add(this);
        } else if (payload instanceof ShowContextListEvent) {
            visiblePanel = VisiblePanel.CONTEXT_LIST;
            ((ShowContextListEvent) payload).getTarget().add(this);
        }
    }
}
