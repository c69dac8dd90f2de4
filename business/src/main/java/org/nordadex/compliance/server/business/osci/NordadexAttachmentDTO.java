/*
 * Holds one attachment as its raw bytes, its id and its file name; the setter keeps the given
 * array itself, so later changes to that array show here.
 */
package org.nordadex.compliance.server.business.osci;

import java.io.Serializable;

public class NordadexAttachmentDTO implements Serializable {

	private byte[] attachment;
	private String attachmentId;
	private String filename;

	public byte[] getAttachment() {
		return attachment;
	}

	public void setAttachment(byte[] attachment) {
		this.attachment = attachment;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
