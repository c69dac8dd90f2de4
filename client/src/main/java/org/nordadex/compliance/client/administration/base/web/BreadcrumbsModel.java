package org.nordadex.compliance.client.administration.base.web;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.nordadex.compliance.client.base.pageid.PageId;

/**
 * The breadcrumb trail of a page, from the start page to the current page.
 */
public class BreadcrumbsModel extends AbstractReadOnlyModel<List<Breadcrumb>> {

	private final List<Breadcrumb> breadcrumbs;

	public BreadcrumbsModel(Breadcrumb... breadcrumbs) {
		// Copies the array into a list of its own. No arguments give an empty trail.
		this.breadcrumbs = new ArrayList<>(Arrays.asList(breadcrumbs));
	}

	/** the pages in order; the last one is the current page and not a link */
	public BreadcrumbsModel(PageId... pageIds) {
		this.breadcrumbs = new ArrayList<>();
		for (int i = 0; i < pageIds.length; i++) {
			// Every page but the last is a link. For example, three ids give link, link, no link.
			breadcrumbs.add(new Breadcrumb(pageIds[i], i < pageIds.length - 1));
		}
	}

	@Override
	public List<Breadcrumb> getObject() {
		return breadcrumbs;
	}
}
