/*
 * Shows an integer model as a label with the CSS classes "badge" and "warning", hidden whenever
 * the count is zero or less.
 */
package org.nordadex.compliance.client.usecase.base.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameAppender;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;

public class BadgeLabel extends Label {
    // Shown only while the count is positive
    @Override
    public boolean isVisible() {
        return getSize() > 0;
    }

    private int getSize() {
        // The cast unboxes the model object as an Integer, so a null model value throws
        // NullPointerException here instead of hiding the badge.
        return (int)getDefaultModelObject();
    }
    public BadgeLabel(String id, IModel<Integer> model) {
        super(id, model);
        // While the badge is hidden, Wicket still writes a placeholder tag, so an Ajax update can
        // show it again later.
        setOutputMarkupPlaceholderTag(true);
        add(new CssClassNameAppender("badge"));
        add(new CssClassNameAppender("warning"));
    }
}
