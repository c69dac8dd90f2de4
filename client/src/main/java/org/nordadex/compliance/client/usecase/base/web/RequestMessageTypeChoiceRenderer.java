/*
 * Lets a Wicket choice component offer RequestMessageType values, using each value's getString()
 * as both its label and its submitted id.
 */
package org.nordadex.compliance.client.usecase.base.web;

import java.util.List;

import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.model.IModel;
import org.nordadex.api.domain.RequestMessageType;

public class RequestMessageTypeChoiceRenderer implements IChoiceRenderer<RequestMessageType> {
    @Override
    public Object getDisplayValue(RequestMessageType requestMessageType) {
        return requestMessageType.getString();
    }

    @Override
    public String getIdValue(RequestMessageType requestMessageType, int index) {
        return requestMessageType.getString();
    }

    @Override
    public RequestMessageType getObject(String id, IModel<? extends List<? extends RequestMessageType>> choices) {
        // The choices list is ignored. The id is upper-cased and passed to valueOf, so this only
        // works if getString() gives the constant name in some letter case; any other id makes
        // valueOf throw IllegalArgumentException.
        return RequestMessageType.valueOf(id.toUpperCase());
    }
}
