/*
 * Installs Bootstrap into a Wicket application using the project's bundled CSS and JavaScript
 * instead of the library's defaults. A single instance is created on the first call to get(), and
 * init configures whichever application it is given.
 */
package org.nordadex.compliance.client.base.web.assets;

import de.agilecoders.wicket.core.Bootstrap;
import de.agilecoders.wicket.core.settings.BootstrapSettings;

import org.apache.wicket.protocol.http.WebApplication;

/**
 * Loads bootstrap for a wicket application.
 *
 */
public final class BootstrapInitializer {

    private static BootstrapInitializer initializer;

    public static BootstrapInitializer get() {
        if (initializer == null) {
            initializer = new BootstrapInitializer();
        }
        return initializer;
    }

    private BootstrapInitializer() {
        // singleton
    }

    public void init(final WebApplication application) {

        // configure and install bootstrap
        BootstrapSettings settings = new BootstrapSettings();
        // Keeps Bootstrap's script from being deferred, so it loads in normal page order.
        settings.setDeferJavascript(false);

        settings.setVersion("3.3.5");

        // These calls swap in the local copies; the JavaScript reference brings jQuery in first
        // through its own dependency list.
        settings.setCssResourceReference(ThirdPartyCssResourceLocator.getBootstrapCss());
        settings.setJsResourceReference(ThirdPartyJavascriptResourceLocator.getBootstrapJs());

        Bootstrap.install(application, settings);
    }

}
