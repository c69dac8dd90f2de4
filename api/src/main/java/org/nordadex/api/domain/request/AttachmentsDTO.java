package org.nordadex.api.domain.request;

import java.util.ArrayList;
import java.util.List;

import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.BaseDTO;

/**
 * The attachments of a message being composed: those sent ({@link #getAttachmentDTOs()}), the categorized ones
 * before they are packed and encrypted ({@link #getUncryptedAttachmentDTOs()}) and the certificate to encrypt with.
 */
public class AttachmentsDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private List<AttachmentDTO> attachmentDTOs = new ArrayList<>();
	private List<AttachmentDTO> uncryptedAttachmentDTOs = new ArrayList<>();
	private byte[] encryptionCert;
	private AttachmentDTO encryptionCertificate;

	public List<AttachmentDTO> getAttachmentDTOs() {
		return attachmentDTOs;
	}

	public void setAttachmentDTOs(List<AttachmentDTO> attachmentDTOs) {
		this.attachmentDTOs = attachmentDTOs == null ? new ArrayList<>() : new ArrayList<>(attachmentDTOs);
	}

	public List<AttachmentDTO> getUncryptedAttachmentDTOs() {
		return uncryptedAttachmentDTOs;
	}

	public byte[] getEncryptionCert() {
		return encryptionCert;
	}

	public void setEncryptionCert(byte[] encryptionCert) {
		this.encryptionCert = encryptionCert;
	}

	public AttachmentDTO getEncryptionCertificate() {
		return encryptionCertificate;
	}

	public void setEncryptionCertificate(AttachmentDTO encryptionCertificate) {
		this.encryptionCertificate = encryptionCertificate;
	}

	/** removes all attachments and the encryption certificate */
	public void clear() {
		attachmentDTOs.clear();
		uncryptedAttachmentDTOs.clear();
		encryptionCert = null;
		encryptionCertificate = null;
	}
}
