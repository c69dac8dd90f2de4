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
import org.nordadex.documents.xsd._4.LotOverview;

/**
 * The lots of a tendering procedure, each in a {@link LotOverviewPanel}. Lots are added to and removed from a copy of
 * the given list, which the owner writes back on submit.
 */
class LotOverviewListPanel extends GenericPanel<List<LotOverview>> {

	LotOverviewListPanel(String id, IModel<List<LotOverview>> model) {
		// Lots are added to and removed from this copy only. The given list is left untouched
		// until the owner writes the copy back on submit.
		super(id, new ListModel<>(new ArrayList<LotOverview>()));
		setOutputMarkupId(true);
		// A null or empty given list leaves the copy empty. Lots are added one by one with the
		// link.
		if (CollectionUtils.isNotEmpty(model.getObject())) {
			getModelObject().addAll(model.getObject());
		}

		final ListView<LotOverview> lots = new ListView<LotOverview>("lotOverviews", getModel()) {
			@Override
			protected void populateItem(ListItem<LotOverview> item) {
				// Each row gets a markup id so it can be repainted on its own.
				item.setOutputMarkupId(true);
				item.add(new LotOverviewPanel("lotOverview", item.getModel()) {
					@Override
					void removeLotOverview(AjaxRequestTarget target) {
						LotOverviewListPanel.this.getModelObject().remove(item.getModelObject());
						rebuild(target);
					}
				});
			}
		};
		// the items keep their view/edit state between requests
		lots.setReuseItems(true);
		add(lots);

		add(new AjaxLink<Void>("addLotOverview") {
			@Override
			public void onClick(AjaxRequestTarget target) {
				LotOverviewListPanel.this.getModelObject().add(new LotOverview());
				rebuild(target);
			}
		});
	}

	/**
	 * Drops all rows so the next render builds them afresh from the list. Reused rows would
	 * otherwise keep state belonging to the lot that used to be at their position. Every row loses
	 * its view/edit state as a result.
	 */
	private void rebuild(AjaxRequestTarget target) {
		((ListView<?>) get("lotOverviews")).removeAll();
		target.add(this);
	}
}
