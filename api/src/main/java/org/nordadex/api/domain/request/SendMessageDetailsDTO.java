/*
 * Holds what a SendMessage or SendSynchronousMessage request, or an OSCI payload, carries. The
 * sender's username and client version are fixed at construction. The tender id, message kind,
 * attachments and encryption certificate are set afterwards. The attachment list is never null,
 * either after construction or after any setAttachments call. getAttachments returns that live
 * list, so callers can add to it in place.
 */
package org.nordadex.api.domain.request;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.BaseDTO;
import org.nordadex.api.domain.RequestMessageType;

/**
 * Parameters of a SendMessage / SendSynchronousMessage request and of an OSCI payload.
 */
public class SendMessageDetailsDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private final String username;
	private final String clientVersion;
	private String tenderId;
	private RequestMessageType requestMessageType;
	/**
	 * Starts empty so that getAttachments never returns null.
	 */
	private List<AttachmentDTO> attachments = new ArrayList<>();
	/**
	 * Kept as a parsed X509Certificate, unlike the raw byte arrays in IntermediaryDetailsDTO.
	 */
	private X509Certificate encryptionCertificate;

	public SendMessageDetailsDTO(String username, String clientVersion) {
		this.username = username;
		this.clientVersion = clientVersion;
	}

	public String getUsername() {
		return username;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getTenderId() {
		return tenderId;
	}

	public void setTenderId(String tenderId) {
		this.tenderId = tenderId;
	}

	public RequestMessageType getRequestMessageType() {
		return requestMessageType;
	}

	public void setRequestMessageType(RequestMessageType requestMessageType) {
		this.requestMessageType = requestMessageType;
	}

	public List<AttachmentDTO> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<AttachmentDTO> attachments) {
		// Copies into a new ArrayList, so later changes to the caller's list do not reach this
		// object. Null becomes an empty list: after setAttachments(null), getAttachments().size()
		// is 0.
		this.attachments = attachments == null ? new ArrayList<>() : new ArrayList<>(attachments);
	}

	public X509Certificate getEncryptionCertificate() {
		return encryptionCertificate;
	}

	public void setEncryptionCertificate(X509Certificate encryptionCertificate) {
		this.encryptionCertificate = encryptionCertificate;
	}
}
