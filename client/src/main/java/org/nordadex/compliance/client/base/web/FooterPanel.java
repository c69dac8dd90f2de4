/*
 * Footer showing the platform name, the version and contact links; each label is shown only while
 * the session holds the data that label needs.
 */
package org.nordadex.compliance.client.base.web;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.nordadex.compliance.client.TestClientSession;
import org.nordadex.compliance.client.base.domain.PlatformAndUser;
import org.nordadex.compliance.client.base.web.model.PlatformDesignationModel;
import org.nordadex.compliance.client.base.web.model.NordaDexVersionModel;

public class FooterPanel extends Panel{
	
	private final TestClientSession session;
	private final Label platformNameLabel;
	private final Label nordadexVersionLabel;

	public FooterPanel(String id) {
		super(id);
		setRenderBodyOnly(true);

		// The session is captured once here, so the checks below read this object for the panel's
		// whole lifetime.
		session = TestClientSession.get();
		
		platformNameLabel = new Label("platformName", new PlatformDesignationModel());
		add(platformNameLabel);
		
		nordadexVersionLabel = new Label("nordadexVersion", new NordaDexVersionModel());
		add(nordadexVersionLabel);
		
		add(new ContactPanel("contactPanel"));
	}
	
	/**
	 * onConfigure runs before each render, so the labels appear or vanish as the session's
	 * platform and version change, without the panel being rebuilt.
	 */
	@Override
	protected void onConfigure() {
		super.onConfigure();
		
		platformNameLabel.setVisible(isPlatformSelected());
		nordadexVersionLabel.setVisible(isVersionAvailable());
	}
	
	private boolean isPlatformSelected() {
		PlatformAndUser platformAndUser = session.getPlatformAndUser();
		return (platformAndUser != null) && (platformAndUser.getPlatform() != null); 
	}
	
	private boolean isVersionAvailable() {
		return session.getVersion() != null;
	}
}
