package org.nordadex.api.domain;

/**
 * Kinds of the business messages a platform delivers in a GetMessages response.
 */
public enum BusinessMessageType {

	/** tender meta information */
	TMI("TenderMetaInformationMessageType"),
	/** invitation to tender */
	ITT("InvitationToTenderMessageType"),
	/** invitation to participation */
	ITP("InvitationToParticipationMessageType"),
	/** inquiry of the platform */
	SERVER_INQUIRY("ServerInquiryMessageType"),
	/** result notice */
	RESULT_NOTICE("ResultNoticeMessageType"),
	OFFER_RECEIPT("OfferDeliveryReceiptMessageType"),
	PARTICIPATION_RECEIPT("ParticipationDeliveryReceiptMessageType"),
	OFFER_WITHDRAWAL_RECEIPT("OfferWithdrawalDeliveryReceiptMessageType"),
	PARTICIPATION_WITHDRAWAL_RECEIPT("ParticipationWithdrawalDeliveryReceiptMessageType");

	private final String xmlType;

	BusinessMessageType(String xmlType) {
		this.xmlType = xmlType;
	}

	/** the persisted and displayed value; equal to {@link #name()} */
	public String getString() {
		return name();
	}

	/** the schema type (xsi:type) of a message of this kind */
	public String getXmlType() {
		return xmlType;
	}

	/** the kind of a message of the given schema type (local name), or null */
	public static BusinessMessageType fromXmlType(String xmlType) {
		for (BusinessMessageType type : values()) {
			if (type.xmlType.equals(xmlType)) {
				return type;
			}
		}
		return null;
	}
}
