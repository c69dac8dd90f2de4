/*
 * Shows a single message in the label with id noAttachments, taking its text from the given
 * read-only model.
 */
package org.nordadex.compliance.client.usecase.overview.web;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.AbstractReadOnlyModel;

public class NothingToShowPanel extends Panel {

    public NothingToShowPanel(String id, AbstractReadOnlyModel<String> message) {
        super(id);
        add(new Label("noAttachments", message));
    }

}
