/*
 * Adds a browse-button label option to the file-input config, with a fluent setter and a getter;
 * the key's default is "Browse ...".
 */
package org.nordadex.compliance.client.base.web;

import de.agilecoders.wicket.extensions.markup.html.bootstrap.form.fileinput.FileInputConfig;
import de.agilecoders.wicket.jquery.IKey;

public class CustomFileInputConfig extends FileInputConfig {
	
	public static final IKey<String> BROWSE_LABEL = newKey("browseLabel", "Browse ...");
	
	public CustomFileInputConfig browseLabel(String browseLabel) {
		put(BROWSE_LABEL, browseLabel);
		return this;
	}
	
	public String browseLabel() {
		return get(BROWSE_LABEL);
	}

}
