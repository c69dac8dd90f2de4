/*
 * Base page of the administration area that renders a breadcrumb trail. Each subclass supplies the
 * trail through getBreadcrumbsModel; on initialization a list view turns every Breadcrumb into a
 * link that navigates through the page registry, disabled where the breadcrumb is no link,
 * labelled with its own title or, when that is null, the title model of its page id.
 */
package org.nordadex.compliance.client.administration.base.web;

import javax.inject.Inject;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.nordadex.compliance.client.base.pageid.PageIdModelFactory;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;
import org.nordadex.compliance.client.base.web.BasePage;

/**
 * Base of the administration pages (platforms, enrollment): a page with a breadcrumb trail.
 */
public abstract class AdministrationBasePage extends BasePage {

	@Inject
	private PageRegistry pageRegistry;

	@Inject
	private PageIdModelFactory pageIdModelFactory;

	public AdministrationBasePage() {
		super();
	}

	public AdministrationBasePage(PageParameters parameters) {
		super(parameters);
	}

	@Override
	protected void onInitialize() {
		super.onInitialize();
		// getBreadcrumbsModel is called here in onInitialize, after construction, so a subclass
		// may build the trail from state set in its constructor.
		add(new ListView<Breadcrumb>("breadcrumbs", getBreadcrumbsModel()) {
			@Override
			protected void populateItem(ListItem<Breadcrumb> item) {
				Breadcrumb breadcrumb = item.getModelObject();
				Link<Void> link = new Link<Void>("link") {
					@Override
					public void onClick() {
						// A text-only breadcrumb has no page id or parameters, but its link is
						// never enabled, so this is not reached for it.
						pageRegistry.goToPage(breadcrumb.getPageId(), breadcrumb.getParameters());
					}
				};
				link.setEnabled(breadcrumb.isLink());
				link.add(new Label("title", breadcrumb.getTitle() != null ? breadcrumb.getTitle()
						: pageIdModelFactory.titleModel(breadcrumb.getPageId())));
				item.add(link);
			}
		});
	}

	/** the trail from the start page to this page */
	protected abstract BreadcrumbsModel getBreadcrumbsModel();
}
