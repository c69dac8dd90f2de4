/*
 * Sets up the test client's Wicket application as a Spring component. On init it lets Spring
 * inject into Wicket components, applies the Bootstrap setup, mounts the annotated pages found by
 * scanning its own package and strips Wicket tags from rendered markup. It names the start page
 * and creates a TestClientSession for each new session.
 */
package org.nordadex.compliance.client;

import java.util.ResourceBundle;

import javax.inject.Inject;

import org.apache.wicket.Page;
import org.apache.wicket.Session;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.request.Request;
import org.apache.wicket.request.Response;
import org.apache.wicket.spring.injection.annot.SpringComponentInjector;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.wicketstuff.annotation.scan.AnnotatedMountScanner;
import org.nordadex.compliance.client.administration.start.web.PlatformSelectionPage;
import org.nordadex.compliance.client.base.web.assets.BootstrapInitializer;

/**
 * The Wicket application of the test client, served by the Wicket filter as Spring bean
 * {@code complianceClientApplication} (see {@code WebInitializer}).
 */
@Component("complianceClientApplication")
public class TestClientApplication extends WebApplication {

	@Inject
	private ApplicationContext applicationContext;

	/**
	 * Read from a resource bundle named after this class while the instance is built; a missing
	 * bundle or key makes construction fail with a MissingResourceException.
	 */
	private final String clientVersion = ResourceBundle.getBundle(TestClientApplication.class.getName()).getString("client.version");

	public static TestClientApplication get() {
		// Casts the application bound to the current thread, so it works only inside a request or
		// thread served by this application.
		return (TestClientApplication) WebApplication.get();
	}

	@Override
	protected void init() {
		super.init();
		// Components created after this line get their injected fields from applicationContext.
		getComponentInstantiationListeners().add(new SpringComponentInjector(this, applicationContext));
		BootstrapInitializer.get().init(this);
		new AnnotatedMountScanner().scanPackage(getClass().getPackage().getName()).mount(this);
		getMarkupSettings().setStripWicketTags(true);
	}

	@Override
	public Class<? extends Page> getHomePage() {
		return PlatformSelectionPage.class;
	}

	@Override
	public Session newSession(Request request, Response response) {
		return new TestClientSession(request);
	}

	/** the version of this client, as sent in the messages ({@code client.version}) */
	public String getClientVersion() {
		return clientVersion;
	}
}
