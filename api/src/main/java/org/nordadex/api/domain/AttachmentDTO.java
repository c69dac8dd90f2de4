/*
 * Mutable, serializable bean for one attachment: database id, attachment id, filename,
 * description, direction, category, size and content. The content may be held as bytes, as a local
 * file reference, or as both, and each is set independently. Nothing here keeps the size, the
 * bytes and the file consistent; callers set them together.
 */
package org.nordadex.api.domain;

import java.io.File;
import java.math.BigInteger;

import org.nordadex.api.PathDTO;

/**
 * An attachment of a message. Its content is held as bytes ({@link #getAttachment()}) or as a local file
 * ({@link #getAttachmentPath()}), or both.
 */
public class AttachmentDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String attachmentID;
	private String filename;
	private String description;
	private MessageDirection messageDirection;
	/**
	 * Stored and returned by reference, so changing the array changes this DTO's content.
	 */
	private byte[] attachment;
	/**
	 * Set separately from the bytes; nothing recomputes it when they change.
	 */
	private BigInteger sizeInBytes;
	private AttachmentCategory attachmentCategory;
	/**
	 * PathDTO rather than Path so the DTO stays serializable.
	 */
	private PathDTO attachmentPath;
	private PathDTO encryptionCertificatePath;

	/**
	 * No-arg constructor leaves every field null.
	 */
	public AttachmentDTO() {
	}

	public AttachmentDTO(String filename, String attachmentID) {
		this.filename = filename;
		this.attachmentID = attachmentID;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAttachmentID() {
		return attachmentID;
	}

	public void setAttachmentID(String attachmentID) {
		this.attachmentID = attachmentID;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(MessageDirection messageDirection) {
		this.messageDirection = messageDirection;
	}

	public byte[] getAttachment() {
		return attachment;
	}

	public void setAttachment(byte[] attachment) {
		this.attachment = attachment;
	}

	public BigInteger getSizeInBytes() {
		return sizeInBytes;
	}

	public void setSizeInBytes(BigInteger sizeInBytes) {
		this.sizeInBytes = sizeInBytes;
	}

	public AttachmentCategory getAttachmentCategory() {
		return attachmentCategory;
	}

	public void setAttachmentCategory(AttachmentCategory attachmentCategory) {
		this.attachmentCategory = attachmentCategory;
	}

	public PathDTO getAttachmentPath() {
		return attachmentPath;
	}

	public void setAttachmentPath(PathDTO attachmentPath) {
		this.attachmentPath = attachmentPath;
	}

	/** the local file of the content, or null if it is held as bytes only */
	public File getAttachmentFile() {
		// Only converts the stored absolute path; the file may no longer exist.
		return attachmentPath == null ? null : attachmentPath.getPath().toFile();
	}

	public PathDTO getEncryptionCertificatePath() {
		return encryptionCertificatePath;
	}

	public void setEncryptionCertificatePath(PathDTO encryptionCertificatePath) {
		this.encryptionCertificatePath = encryptionCertificatePath;
	}
}
