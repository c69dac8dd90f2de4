/*
 * A business message whose order number, type and XML details are fixed at construction. The
 * attachment reference list starts empty and is filled through the list the getter returns.
 */
package org.nordadex.api.domain;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * A business message of a GetMessages response: its order number, kind, XML (details) and referenced documents.
 */
public class BusinessMessageDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private final BigInteger orderNumber;
	private final BusinessMessageType type;
	private final String details;
	private final List<AttachmentReferenceDTO> attachmentReferenceNumberList = new ArrayList<>();

	public BusinessMessageDTO(BigInteger orderNumber, BusinessMessageType type, String details) {
		this.orderNumber = orderNumber;
		this.type = type;
		this.details = details;
	}

	public BigInteger getOrderNumber() {
		return orderNumber;
	}

	public BusinessMessageType getType() {
		return type;
	}

	public String getDetails() {
		return details;
	}

	/**
	 * Returns the field itself, not a copy; adding to it adds references to this message.
	 */
	public List<AttachmentReferenceDTO> getAttachmentReferenceNumberList() {
		return attachmentReferenceNumberList;
	}
}
