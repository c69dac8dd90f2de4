package org.nordadex.compliance.client.administration.base.web;

import java.io.Serializable;

import org.apache.wicket.model.IModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.nordadex.compliance.client.base.pageid.PageId;

/**
 * One step of the breadcrumb trail: a page (shown by its title, a link unless it is the current one) or a plain text.
 */
public class Breadcrumb implements Serializable {

	private final PageId pageId;
	private final boolean link;
	private final PageParameters parameters;
	private final IModel<String> title;

	/**
	 * A link to the page with empty parameters.
	 */
	public Breadcrumb(PageId pageId) {
		this(pageId, true);
	}

	public Breadcrumb(PageId pageId, boolean link) {
		this(pageId, link, new PageParameters());
	}

	/**
	 * The parameters are handed to the page registry when the link is clicked.
	 */
	public Breadcrumb(PageId pageId, boolean link, PageParameters parameters) {
		this.pageId = pageId;
		this.link = link;
		this.parameters = parameters;
		this.title = null;
	}

	/**
	 * A plain-text step has no page and is never a link, so its null page id and parameters are
	 * never used for navigation.
	 */
	public Breadcrumb(IModel<String> title) {
		this.pageId = null;
		this.link = false;
		this.parameters = null;
		this.title = title;
	}

	public PageId getPageId() {
		return pageId;
	}

	public boolean isLink() {
		return link;
	}

	public PageParameters getParameters() {
		return parameters;
	}

	/** the text, or null for a page, which is shown by its title */
	public IModel<String> getTitle() {
		return title;
	}
}
