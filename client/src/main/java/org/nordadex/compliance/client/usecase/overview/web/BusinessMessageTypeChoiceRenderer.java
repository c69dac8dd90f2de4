/*
 * Tells a Wicket choice component how to show and identify BusinessMessageType values, using each
 * value's getString text both as the label and as the submitted id.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import java.util.List;

import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.model.IModel;
import org.nordadex.api.domain.BusinessMessageType;

class BusinessMessageTypeChoiceRenderer implements IChoiceRenderer<BusinessMessageType> {

    @Override
    public Object getDisplayValue(BusinessMessageType object) {
        return object.getString();
    }

    @Override
    public String getIdValue(BusinessMessageType object, int index) {
        return object.getString();
    }

    @Override
    public BusinessMessageType getObject(String id, IModel<? extends
            List<? extends BusinessMessageType>> choices) {
        // The submitted id is turned back into a value with valueOf, which matches enum constant
        // names, so getString must return the constant name. The choices list is not consulted.
        return BusinessMessageType.valueOf(id);
    }
}
