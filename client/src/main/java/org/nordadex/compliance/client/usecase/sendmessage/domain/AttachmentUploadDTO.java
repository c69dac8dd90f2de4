/*
 * Mutable data holder for one attachment upload: the file's path, an encryption certificate path,
 * a description and the file size. It only stores and returns values; no field is validated.
 */
package org.nordadex.compliance.client.usecase.sendmessage.domain;

import java.math.BigInteger;

import org.nordadex.api.PathDTO;
import org.nordadex.api.domain.BaseDTO;

public class AttachmentUploadDTO extends BaseDTO {

	private PathDTO filePath;
	private PathDTO encryptionCert;
	private String description;
	/**
	 * BigInteger places no upper bound on the size; it holds whatever the caller sets, null
	 * included.
	 */
	private BigInteger fileSize;

	public PathDTO getFilePath() {
		return filePath;
	}

	public void setFilePath(PathDTO file) {
		this.filePath = file;
	}

	public PathDTO getEncryptionCert() {
		return encryptionCert;
	}

	public void setEncryptionCert(PathDTO encryptionCert) {
		this.encryptionCert = encryptionCert;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFileSize(BigInteger fileSize) {
		this.fileSize = fileSize;
	}

	public BigInteger getFileSize() {
		return fileSize;
	}

}
