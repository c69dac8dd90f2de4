/*
 * Attaches the Bootstrap confirmation plugin to a component. The plugin script is rendered into
 * the head, and a DOM-ready call then starts the plugin on the component's element with the given
 * config.
 */
package org.nordadex.compliance.client.base.web;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.BootstrapJavascriptBehavior;
import de.agilecoders.wicket.core.util.References;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.confirmation.ConfirmationBehavior;
import de.agilecoders.wicket.extensions.markup.html.bootstrap.confirmation.ConfirmationConfig;
import de.agilecoders.wicket.jquery.JQuery;

import org.apache.wicket.Component;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.resource.JQueryPluginResourceReference;
import org.apache.wicket.util.lang.Args;

public class CustomConfirmationBehavior extends BootstrapJavascriptBehavior {

	private final ConfirmationConfig config;

	public CustomConfirmationBehavior() {
		this(new ConfirmationConfig());
	}

	public CustomConfirmationBehavior(final ConfirmationConfig config) {
		// Args.notNull rejects a null config at construction rather than at render time.
		this.config = Args.notNull(config, "config");
	}

	@Override
	public void renderHead(final Component component, final IHeaderResponse response) {
		super.renderHead(component, response);

		References.renderWithFilter(response, JavaScriptHeaderItem.forReference(
			new JQueryPluginResourceReference(ConfirmationBehavior.class, "bootstrap-confirmation.js")));

		// Comes after the super call and the plugin reference so jQuery and the plugin are loaded
		// before this script calls confirmation.
		response.render(JQuery.$(component).chain("confirmation", config).asDomReadyScript());
	}
}
