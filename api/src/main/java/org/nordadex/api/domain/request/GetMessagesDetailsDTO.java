package org.nordadex.api.domain.request;

import org.nordadex.api.domain.BaseDTO;

/**
 * Parameters of a GetMessages request: one of tendering procedure, message id or last known message id.
 */
public class GetMessagesDetailsDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private String tenderId;
	private String messageId;
	private String lastKnownMessageId;

	public String getTenderId() {
		return tenderId;
	}

	public void setTenderId(String tenderId) {
		this.tenderId = tenderId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getLastKnownMessageId() {
		return lastKnownMessageId;
	}

	public void setLastKnownMessageId(String lastKnownMessageId) {
		this.lastKnownMessageId = lastKnownMessageId;
	}
}
