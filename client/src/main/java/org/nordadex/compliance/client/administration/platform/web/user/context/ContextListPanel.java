/*
 * Lists one platform user's contexts, loaded through a ContextsModel built from the user model.
 * Each row shows the name and description and embeds a ContextActionPanel that receives this panel
 * as its parent, so a delete can refresh the list. A "new context" link broadcasts a
 * ShowContextFormEvent with a fresh ContextDTO already assigned to the user.
 */
package org.nordadex.compliance.client.administration.platform.web.user.context;

import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.administration.platform.web.model.ContextsModel;
import org.nordadex.compliance.client.base.lambda.LambdaAjaxLink;
import org.nordadex.compliance.client.usecase.overview.web.event.ShowContextFormEvent;

public class ContextListPanel extends GenericPanel<List<ContextDTO>> {

    /**
     * Kept so new contexts can be given their owner when the form is opened.
     */
    private final IModel<PlatformUserDTO> platformUserModel;

    public ContextListPanel(final String id, final IModel<PlatformUserDTO> platformUserModel) {
        super(id, new ContextsModel(platformUserModel));
        this.platformUserModel = platformUserModel;
        // Needed because ContextActionPanel adds this panel to the Ajax target after a delete.
        setOutputMarkupId(true);
        // The ListView shares this panel's model and rebuilds its rows from the list on each
        // render, so reloading the model is enough to refresh the rows.
        final ListView<ContextDTO> contextList = new ListView<ContextDTO>("contextList", getModel()) {
            @Override
            protected void populateItem(final ListItem<ContextDTO> item) {
                item.add(new Label("designation",
                        LazyModel.model(LazyModel.from(ContextDTO.class).getName()).bind(item.getModel())));
                item.add(new Label("description",
                        LazyModel.model(LazyModel.from(ContextDTO.class).getDescription()).bind(item.getModel())));
                item.add(new ContextActionPanel("action", item.getModel(), ContextListPanel.this));
            }
        };
        add(contextList);
        add(new LambdaAjaxLink("newContext", this::showEmptyContextForm));
    }

    private void showEmptyContextForm(final AjaxRequestTarget target) {
        final ContextDTO context = new ContextDTO();
        // The owner must be set because the name validator in ContextDataPanel looks up duplicates
        // by platform user and reads its username.
        context.setPlatformUser(platformUserModel.getObject());
        send(getPage(), Broadcast.BREADTH, new ShowContextFormEvent(target, context));
    }
}
