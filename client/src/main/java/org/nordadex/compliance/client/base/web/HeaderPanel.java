/*
 * Header base with a home link to platform selection and a navigation component that each subclass
 * supplies.
 */
package org.nordadex.compliance.client.base.web;

import javax.inject.Inject;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.panel.Panel;
import org.nordadex.compliance.client.base.lambda.LambdaLink;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;

public abstract class HeaderPanel extends Panel {
	
	@Inject
	private PageRegistry pageRegistry;

	public HeaderPanel(String id) {
		super(id);
		setRenderBodyOnly(true);
		
		queue(new LambdaLink("home", () -> pageRegistry.goToPage(PageId.PLATFORM_SELECTION)));
		// Called from the constructor, so a subclass override runs before that subclass's own
		// fields are initialized.
		queue(getNavigationPanel("navigation"));
	}
	
	protected abstract Component getNavigationPanel(String id);
	

}
