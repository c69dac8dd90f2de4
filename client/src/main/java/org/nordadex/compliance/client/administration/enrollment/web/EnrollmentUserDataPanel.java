/*
 * Adds a required context-name field to the inherited user data panel and keeps its value in the
 * name of a ContextDTO owned by this panel, which callers read back through getContextModel after
 * submission.
 */
package org.nordadex.compliance.client.administration.enrollment.web;

import org.apache.wicket.markup.html.form.RequiredTextField;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.wicketstuff.lazymodel.LazyModel;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.administration.base.web.UserDataPanel;

public class EnrollmentUserDataPanel extends UserDataPanel {

    private IModel<ContextDTO> contextModel = LazyModel.model(LazyModel.from(new ContextDTO()));

    public EnrollmentUserDataPanel(String id, IModel<PlatformUserDTO> platformUserModel) {
        super(id, platformUserModel);

        RequiredTextField<String> contextName = new RequiredTextField<String>("contextName", LazyModel.model(LazyModel.from(ContextDTO.class).getName()).bind(contextModel));
        contextName.setLabel(new ResourceModel("label.contextname"));

        queue(contextName);

        // Registers the field with the inherited feedback filter, so the messages it reports are
        // included.
        getFeedbackFilter().addComponent(contextName);
    }

    public IModel<ContextDTO> getContextModel() {
        return contextModel;
    }
}
