/*
 * JPA entity for the OSCI_SERVER table: the access data for one OSCI intermediary. It stores the
 * address, the user's PKCS#12 bytes with their PIN, and the server's certificate bytes. Each byte
 * array sits in a large object column beside a separate name column. The numeric key is exposed
 * only as OsciServerId.
 */
package org.nordadex.compliance.server.persistence.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.nordadex.compliance.server.domain.OsciServerId;

/**
 * Zugang zu einem OSCI-Intermediär: Adresse, dessen Zertifikat und das PKCS#12 des Nutzers mit PIN.
 */
@Entity
@Table(name = "OSCI_SERVER")
public class OsciServer {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id;

	@Column(name = "DESCRIPTION")
	private String description;

	@Column(name = "URI")
	private String uri;

	/**
	 * Stored in its own column as a string, apart from the certificate it belongs to.
	 */
	@Column(name = "USER_PIN")
	private String userPin;

	/**
	 * A large object column, so a whole PKCS#12 file fits; the getter and setter hand over the
	 * same array, so changing the returned array changes the entity's state.
	 */
	@Lob
	@Column(name = "USER_CERTIFICATE")
	private byte[] userCertificate;

	/**
	 * Stored apart from the bytes; nothing here keeps the name and the content in step.
	 */
	@Column(name = "USER_CERTIFICATE_NAME")
	private String userCertificateName;

	/**
	 * The server's certificate, also stored as a large object and also handed over without a copy.
	 */
	@Lob
	@Column(name = "SERVER_CERTIFICATE")
	private byte[] serverCertificate;

	@Column(name = "SERVER_CERTIFICATE_NAME")
	private String serverCertificateName;

	/**
	 * A new wrapper on every call; before persisting, the wrapped value is null.
	 */
	public OsciServerId getId() {
		return new OsciServerId(id);
	}

	/**
	 * Unwrapping a null argument throws a NullPointerException.
	 */
	public void setId(final OsciServerId id) {
		this.id = id.getValue();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(final String uri) {
		this.uri = uri;
	}

	public String getUserPin() {
		return userPin;
	}

	public void setUserPin(final String userPin) {
		this.userPin = userPin;
	}

	public byte[] getUserCertificate() {
		return userCertificate;
	}

	public void setUserCertificate(final byte[] userCertificate) {
		this.userCertificate = userCertificate;
	}

	public String getUserCertificateName() {
		return userCertificateName;
	}

	public void setUserCertificateName(final String userCertificateName) {
		this.userCertificateName = userCertificateName;
	}

	public byte[] getServerCertificate() {
		return serverCertificate;
	}

	public void setServerCertificate(final byte[] serverCertificate) {
		this.serverCertificate = serverCertificate;
	}

	public String getServerCertificateName() {
		return serverCertificateName;
	}

	public void setServerCertificateName(final String serverCertificateName) {
		this.serverCertificateName = serverCertificateName;
	}
}
