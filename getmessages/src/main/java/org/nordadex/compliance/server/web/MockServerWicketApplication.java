package org.nordadex.compliance.server.web;

import javax.inject.Inject;

import org.apache.wicket.Page;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.spring.injection.annot.SpringComponentInjector;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.nordadex.compliance.client.base.web.assets.BootstrapInitializer;

/**
 * The Wicket application of mock server B's UI, served by the Wicket filter as Spring bean {@code mockServerApplication}
 * (see {@link WebInitializer}); pages get their services injected from the Spring context.
 */
@Component("mockServerApplication")
public class MockServerWicketApplication extends WebApplication {

	@Inject
	private ApplicationContext applicationContext;

	@Override
	protected void init() {
		super.init();
		// Must be registered before any page is created, so that @Inject fields such as
		// StartPage's ResponseService are filled from this context.
		getComponentInstantiationListeners().add(new SpringComponentInjector(this, applicationContext));
		BootstrapInitializer.get().init(this);
		// Rendered HTML then carries no wicket: elements.
		getMarkupSettings().setStripWicketTags(true);
	}

	@Override
	public Class<? extends Page> getHomePage() {
		return StartPage.class;
	}
}
