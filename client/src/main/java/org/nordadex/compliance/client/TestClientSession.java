/*
 * Holds per-browser-session state: the chosen platform and user, the current context and the
 * client interface version. Pages reach it through get(), which casts Wicket's current session and
 * so relies on newSession of the application having created it.
 */
package org.nordadex.compliance.client;

import org.apache.wicket.Session;
import org.apache.wicket.protocol.http.WebSession;
import org.apache.wicket.request.Request;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.compliance.client.base.domain.PlatformAndUser;
import org.nordadex.locator.NordadexClientInterfaceVersion;

/**
 * The working set of a browser session: platform and user, test context and interface version.
 */
public class TestClientSession extends WebSession {

	/**
	 * Never null: it starts empty and the setter replaces null with a new empty object, so readers
	 * need no check.
	 */
	private PlatformAndUser platformAndUser = new PlatformAndUser();
	/**
	 * Stays null until a context is set; there is no default.
	 */
	private ContextDTO context;
	/**
	 * Starts at interface version 4.6; the setter takes any value, null included.
	 */
	private NordadexClientInterfaceVersion version = NordadexClientInterfaceVersion.VERSION_4_6;

	public TestClientSession(Request request) {
		super(request);
	}

	public static TestClientSession get() {
		return (TestClientSession) Session.get();
	}

	public PlatformAndUser getPlatformAndUser() {
		return platformAndUser;
	}

	public void setPlatformAndUser(PlatformAndUser platformAndUser) {
		this.platformAndUser = platformAndUser == null ? new PlatformAndUser() : platformAndUser;
	}

	public ContextDTO getContext() {
		return context;
	}

	public void setContext(ContextDTO context) {
		this.context = context;
	}

	public NordadexClientInterfaceVersion getVersion() {
		return version;
	}

	public void setVersion(NordadexClientInterfaceVersion version) {
		this.version = version;
	}
}
