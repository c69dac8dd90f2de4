/*
 * Common base for web pages. Every page gets a FooterPanel with id "footer", so each subclass's
 * markup needs that id, and the shared stylesheets and script are written into the head. Request
 * and response services are looked up on each call from the injected ServiceLocator, using the
 * interface version held in the session.
 */
package org.nordadex.compliance.client.base.web;

import javax.inject.Inject;

import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.nordadex.api.IRequestService;
import org.nordadex.api.IResponseService;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.web.assets.CustomCssResourceReference;
import org.nordadex.compliance.client.base.web.assets.CustomJavascriptResourceLocator;
import org.nordadex.compliance.client.base.web.assets.ThirdPartyCssResourceLocator;
import org.nordadex.locator.ServiceLocator;
import org.nordadex.locator.NordadexClientInterfaceVersion;

public abstract class BasePage extends WebPage {

	@Inject
	private ServiceLocator serviceLocator;

	public BasePage(final PageParameters parameters) {
		super(parameters);
		add(new FooterPanel("footer"));
	}

	public BasePage() {
		add(new FooterPanel("footer"));
	}

	/**
	 * The custom stylesheet comes after the third-party ones so its rules win where selectors have
	 * equal specificity. A subclass overriding this must call super to keep these items.
	 */
	@Override
	public void renderHead(IHeaderResponse response) {
		super.renderHead(response);
		response.render(CssHeaderItem.forReference(ThirdPartyCssResourceLocator.getFontAwesomeCssResourceReference()));
		response.render(CssHeaderItem.forReference(ThirdPartyCssResourceLocator.getAnimateCssResourceReference()));
		response.render(CssHeaderItem.forReference(CustomCssResourceReference.get()));
		response.render(JavaScriptHeaderItem.forReference(CustomJavascriptResourceLocator.getMainJs()));
	}
	
	protected final NordadexClientInterfaceVersion getVersion()
	{
		return TestClientSession.get().getVersion();
	}

	protected IRequestService getRequestService() {
		return serviceLocator.getRequestService(getVersion());
	}

	protected IResponseService getResponseService() {
		return serviceLocator.getResponseService(getVersion());
	}

}
