package org.nordadex.api.domain;

/**
 * The message info of a business message's header.
 */
public class MessageInfoDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only in the constructor; there is no setter.
	 */
	private final String messageId;

	public MessageInfoDTO(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}
}
