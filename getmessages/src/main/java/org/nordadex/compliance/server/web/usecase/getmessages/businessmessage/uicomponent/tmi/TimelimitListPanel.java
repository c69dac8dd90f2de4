/*
 * Edits time limits on a private ArrayList filled from the given model's list. The given model
 * itself is not kept, so adds and removes leave the original list untouched until an owner reads
 * this panel's model object and writes it back. The add link appends an empty TimeLimitType, each
 * row's remove action deletes its entry, and both repaint the whole panel.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.tmi;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.util.ListModel;
import org.nordadex.documents.xsd._4.TimeLimitType;

class TimelimitListPanel extends GenericPanel<List<TimeLimitType>> {
  TimelimitListPanel(String id, IModel<List<TimeLimitType>> model) {
    // Edits happen on a copy of the given list
    super(id, new ListModel<>(new ArrayList<TimeLimitType>()));
    setOutputMarkupId(true);
    // A null or empty source leaves the copy empty. addAll copies only references, so edits inside
    // an entry still reach the original TimeLimitType objects.
    if(CollectionUtils.isNotEmpty(model.getObject())) {
      getModelObject().addAll(model.getObject());
    }
    add(new AjaxLink<TimeLimitType>("add") {
      @Override
      public void onClick(AjaxRequestTarget target) {
        TimelimitListPanel.this.getModelObject().add(new TimeLimitType());
        target.add(TimelimitListPanel.this);
      }
    });
    add(new ListView<TimeLimitType>("timelimitList", getModel()) {
      @Override
      protected void populateItem(ListItem<TimeLimitType> item) {
        item.add(new TimelimitPanel("timelimit", item.getModel()) {
          @Override
          void removeTimelimit(AjaxRequestTarget target) {
            TimelimitListPanel.this.getModelObject().remove(item.getModelObject());
            target.add(TimelimitListPanel.this);
          }
        });
        item.setOutputMarkupId(true);
      }
    });
  }
}
