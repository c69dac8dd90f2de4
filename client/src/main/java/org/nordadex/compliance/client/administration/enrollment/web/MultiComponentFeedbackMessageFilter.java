/*
 * Feedback filter that accepts a message only when its reporter equals one of a list of
 * components; the list can grow after construction through addComponent, and while it is empty no
 * message is accepted.
 */
package org.nordadex.compliance.client.administration.enrollment.web;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.util.lang.Objects;

public class MultiComponentFeedbackMessageFilter implements IFeedbackMessageFilter {
    private static final long serialVersionUID = 1L;

    private final List<Component> components;

    public MultiComponentFeedbackMessageFilter(Component... components) {
        // Copied into an ArrayList because the fixed-size list from Arrays.asList would make
        // addComponent throw.
        this.components = new ArrayList<Component>(Arrays.asList(components));
    }

    public void addComponent(Component component) {
        this.components.add(component);
    }

    @Override
    public boolean accept(FeedbackMessage message) {
        for (Component component : components) {
            if (Objects.equal(component, message.getReporter())) {
                return true;
            }
        }

        return false;
    }
}
