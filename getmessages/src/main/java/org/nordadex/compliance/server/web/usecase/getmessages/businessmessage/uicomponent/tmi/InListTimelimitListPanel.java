/*
 * Edits a list of time limits in place. The add link appends a new empty TimeLimitType to the list
 * held by the model itself, and each row's remove action deletes its own entry. After either
 * action the whole panel is repainted by Ajax, so the ListView rebuilds its rows from the changed
 * list.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.tmi;

import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.nordadex.documents.xsd._4.TimeLimitType;

class InListTimelimitListPanel extends GenericPanel<List<TimeLimitType>> {

  InListTimelimitListPanel(String id, IModel<List<TimeLimitType>> model) {
    super(id, model);
    // Needed because both actions repaint this panel with target.add, which only works for a
    // component that renders its markup id.
    setOutputMarkupId(true);
    
    add(new AjaxLink<TimeLimitType>("add") {
      @Override
      public void onClick(AjaxRequestTarget target) {
        InListTimelimitListPanel.this.getModelObject().add(new TimeLimitType());
        target.add(InListTimelimitListPanel.this);
      }
    });

    add(new ListView<TimeLimitType>("timelimitList", getModel()) {
      @Override
      protected void populateItem(ListItem<TimeLimitType> item) {
        item.add(new TimelimitPanel("timelimit", item.getModel()) {
          @Override
          void removeTimelimit(AjaxRequestTarget target) {
            // Removes the row's object from the backing list itself, so the change already sits in
            // the caller's list; the repaint then lays out rows again from the shortened list.
            InListTimelimitListPanel.this.getModelObject().remove(item.getModelObject());
            target.add(InListTimelimitListPanel.this);
          }
        });
        item.setOutputMarkupId(true);
      }
    });
  }
}
