package org.nordadex.compliance.client.base.web;

import org.apache.wicket.markup.html.link.ExternalLink;
import org.apache.wicket.markup.html.panel.Panel;

public class ContactPanel extends Panel {

	public ContactPanel(String id) {
		super(id);
		add(new ExternalLink("helpUrl", "http://" + getString("about.help.url")));
		add(new ExternalLink("email", "mailto:" + getString("about.help.email")));
	}
	

}
