/*
 * Shows the user from a PlatformAndUser model: a context management panel for that user and a
 * label with the user's designation.
 */
package org.nordadex.compliance.client.usecase.base.web;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.nordadex.compliance.client.administration.platform.web.user.context.ContextManagementPanel;
import org.nordadex.compliance.client.base.domain.PlatformAndUser;

class UserInfoPanel extends GenericPanel<PlatformAndUser> {
    public UserInfoPanel(String id, IModel<PlatformAndUser> platformAndUsermodel) {
        super(id, platformAndUsermodel);
        setRenderBodyOnly(true);

        // The model object is read once, at construction. Both children keep that user even if the
        // model changes later, and a null model object or user throws NullPointerException here.
        add(new ContextManagementPanel("contextManagement", Model.of(platformAndUsermodel.getObject().getUser())));

        add(new Label("username", platformAndUsermodel.getObject().getUser().getDesignation()));
    }
}
