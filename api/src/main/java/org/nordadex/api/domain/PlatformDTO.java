package org.nordadex.api.domain;

/**
 * A platform the client talks to: its designation and web service port (endpoint URL).
 */
public class PlatformDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private long id;
	private String designation;
	private String wsPort;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getWsPort() {
		return wsPort;
	}

	public void setWsPort(String wsPort) {
		this.wsPort = wsPort;
	}
}
