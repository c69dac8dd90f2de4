/*
 * Lists the entries of the given list model, each with a remove action, and toggles a form for a
 * new entry. Both actions change the shared list directly and repaint the whole panel over Ajax.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.documentspackagecontent;

import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.nordadex.documents.xsd._4.DocumentsPackageContent;

/**
 * The entries of a documents package (e.g. the tender documents of an invitation to tender), each shown by a
 * {@link DocumentsPackageContentPanel}, with a form to add one ({@link NewDocumentsPackageContentPanel}).
 */
public class DocumentsPackageContentListPanel extends GenericPanel<List<DocumentsPackageContent>> {

	public DocumentsPackageContentListPanel(String id, IModel<List<DocumentsPackageContent>> model) {
		super(id, model);
		// Needed so the panel itself can be added to an AjaxRequestTarget and repainted.
		setOutputMarkupId(true);

		// Items are not reused, so each render builds them again from the current list.
		add(new ListView<DocumentsPackageContent>("documentsPackageContents", getModel()) {
			@Override
			protected void populateItem(ListItem<DocumentsPackageContent> item) {
				item.add(new DocumentsPackageContentPanel("documentsPackageContent", item.getModel()) {
					@Override
					void removeDocumentsPackageContent(AjaxRequestTarget target) {
						// List.remove(Object) drops the first entry equal to this item's entry.
						DocumentsPackageContentListPanel.this.getModelObject().remove(item.getModelObject());
						target.add(DocumentsPackageContentListPanel.this);
					}
				});
			}
		});

		// Receives this panel and the same list model that the ListView shows.
		final NewDocumentsPackageContentPanel newDocumentsPackageContentPanel = new NewDocumentsPackageContentPanel("newDocumentsPackageContent", this, getModel());
		add(newDocumentsPackageContentPanel);
		add(new AjaxLink<Void>("showNewDocumentsPackageContent") {
			@Override
			public void onClick(AjaxRequestTarget target) {
				newDocumentsPackageContentPanel.toggleVisibility();
				target.add(DocumentsPackageContentListPanel.this);
			}

			@Override
			protected void onConfigure() {
				super.onConfigure();
				// The link is hidden while the new-entry form is shown, e.g. after one click the
				// form appears and the link disappears.
				setVisible(!newDocumentsPackageContentPanel.getVisibility());
			}
		});
	}
}
