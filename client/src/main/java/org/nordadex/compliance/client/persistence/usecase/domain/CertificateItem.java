/*
 * Maps one certificate file that came with a business message to a row of CERTIFICATE_ITEM. The
 * row holds a generated key, the file name, the file's bytes as a large object and a required link
 * to the owning BusinessMessage, which many items may share. The getters and setters hand over the
 * byte array itself, with no copy.
 */
package org.nordadex.compliance.client.persistence.usecase.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A certificate delivered with a business message (ITT/ITP), e.g. the encryption certificate of the addressee.
 */
@Entity
@Table(name = "CERTIFICATE_ITEM")
public class CertificateItem implements Serializable {

	/**
	 * Set by the persistence provider when the item is first saved; it stays null on a new,
	 * unsaved item.
	 */
	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;

	@Column(name = "FILENAME")
	private String filename;

	@Lob
	@Column(name = "CERTIFICATE_DATA")
	private byte[] certificateData;

	/**
	 * The join column is not nullable, so an item needs its message set through setBusinessMessage
	 * before it is saved.
	 */
	@ManyToOne
	@JoinColumn(name = "BUSINESS_MESSAGE_ID", nullable = false)
	private BusinessMessage businessMessage;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public byte[] getCertificateData() {
		return certificateData;
	}

	public void setCertificateData(byte[] certificateData) {
		this.certificateData = certificateData;
	}

	public BusinessMessage getBusinessMessage() {
		return businessMessage;
	}

	public void setBusinessMessage(BusinessMessage businessMessage) {
		this.businessMessage = businessMessage;
	}
}
