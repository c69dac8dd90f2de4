/*
 * Serializable value holder for one OSCI server entry: its OsciServerId, a description, the URI,
 * the user PIN and two certificates, each kept as raw bytes with a separate display name.
 */
package org.nordadex.compliance.server.business.osci;

import java.io.Serializable;

import org.nordadex.compliance.server.domain.OsciServerId;

public class OsciServerDTO implements Serializable {

	private OsciServerId id;
	private String description;
	private String uri;
	private String userPin;
	/**
	 * Certificate bytes and their names are set independently, so a name may be present without
	 * data or the reverse; the setters keep the given arrays without copying them.
	 */
	private byte[] userCertificate;
	private String userCertificateName;
	private byte[] serverCertificate;
	private String serverCertificateName;

	public OsciServerId getId() {
		return id;
	}

	public void setId(OsciServerId id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUserPin() {
		return userPin;
	}

	public void setUserPin(String userPin) {
		this.userPin = userPin;
	}

	public byte[] getUserCertificate() {
		return userCertificate;
	}

	public void setUserCertificate(byte[] userCertificate) {
		this.userCertificate = userCertificate;
	}

	public String getUserCertificateName() {
		return userCertificateName;
	}

	public void setUserCertificateName(String userCertificateName) {
		this.userCertificateName = userCertificateName;
	}

	public byte[] getServerCertificate() {
		return serverCertificate;
	}

	public void setServerCertificate(byte[] serverCertificate) {
		this.serverCertificate = serverCertificate;
	}

	public String getServerCertificateName() {
		return serverCertificateName;
	}

	public void setServerCertificateName(String serverCertificateName) {
		this.serverCertificateName = serverCertificateName;
	}
}
