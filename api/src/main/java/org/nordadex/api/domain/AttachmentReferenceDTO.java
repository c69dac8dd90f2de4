package org.nordadex.api.domain;

/**
 * A document a business message refers to by its attachment id, to be fetched with GetDocument.
 */
public class AttachmentReferenceDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private final String attachmentId;
	private final String filename;

	public AttachmentReferenceDTO(String attachmentId, String filename) {
		this.attachmentId = attachmentId;
		this.filename = filename;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public String getFilename() {
		return filename;
	}
}
