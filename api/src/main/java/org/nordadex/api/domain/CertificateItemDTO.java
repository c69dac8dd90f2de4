package org.nordadex.api.domain;

/**
 * A certificate a business message delivers (credential item): its name (credential id) and data.
 */
public class CertificateItemDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private String certificateName;
	private byte[] certificateData;

	public String getCertificateName() {
		return certificateName;
	}

	public void setCertificateName(String certificateName) {
		this.certificateName = certificateName;
	}

	public byte[] getCertificateData() {
		return certificateData;
	}

	public void setCertificateData(byte[] certificateData) {
		this.certificateData = certificateData;
	}
}
