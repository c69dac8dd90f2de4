/*
 * Renders UseCaseType choices with getString() as both the shown label and the submitted id, and
 * turns a submitted id back into a constant with valueOf.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import java.util.List;

import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.model.IModel;
import org.nordadex.api.domain.UseCaseType;

class SoapMessageTypeChoiceRenderer implements IChoiceRenderer<UseCaseType> {

    @Override
    public Object getDisplayValue(UseCaseType object) {
        return object.getString();
    }

    @Override
    public String getIdValue(UseCaseType object, int index) {
        return object.getString();
    }

    @Override
    public UseCaseType getObject(String id, IModel<? extends List<? extends UseCaseType>> choices) {
        // valueOf matches constant names, so the round trip holds only where getString() returns
        // name(); any other id throws IllegalArgumentException.
        return UseCaseType.valueOf(id);
    }

}
