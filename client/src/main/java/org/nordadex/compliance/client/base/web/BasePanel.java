/*
 * Generic panel base that, like BasePage, resolves request and response services on each call from
 * the injected ServiceLocator, keyed by the interface version stored in the current session.
 */
package org.nordadex.compliance.client.base.web;

import javax.inject.Inject;

import org.apache.wicket.markup.html.panel.GenericPanel;
import org.apache.wicket.model.IModel;
import org.nordadex.api.IRequestService;
import org.nordadex.api.IResponseService;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.locator.ServiceLocator;
import org.nordadex.locator.NordadexClientInterfaceVersion;

public class BasePanel<T> extends GenericPanel<T> {
	
	@Inject
	private ServiceLocator serviceLocator;

	public BasePanel(String id) {
		super(id);
	}

	public BasePanel(String id, IModel<T> model) {
		super(id, model);
	}
	
	/**
	 * Final, so every lookup in a subclass uses the session's version rather than an override.
	 */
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
