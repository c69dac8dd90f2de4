/*
 * Carries the details of one OSCI message request on top of the shared request details. Both
 * constructors fix the use case to OSCI_MESSAGE. Intermediary details, request message type and
 * transfer id are mutable properties that callers fill in after construction.
 */
package org.nordadex.compliance.client.usecase.base.osci.domain;

import org.nordadex.api.domain.IntermediaryDetailsDTO;
import org.nordadex.api.domain.RequestMessageType;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.compliance.client.usecase.base.messageprocessing.domain.RequestDetailsDTO;

public class OsciTransportDetailsDTO extends RequestDetailsDTO {

	private IntermediaryDetailsDTO intermediaryDetails;

	private RequestMessageType requestMessageType;

	private String osciTransferId;

	public OsciTransportDetailsDTO() {
		// Delegates with an empty payload so both constructors share the same use case and
		// intermediary setup.
		this("");
	}
	public OsciTransportDetailsDTO(String payloadXml) {
		super(UseCaseType.OSCI_MESSAGE, payloadXml);
		// Starts with an empty intermediary object, so the getter returns non-null until a setter
		// replaces it.
		this.intermediaryDetails = new IntermediaryDetailsDTO();
	}

	public IntermediaryDetailsDTO getIntermediaryDetails() {
		return intermediaryDetails;
	}

	public void setIntermediaryDetails(IntermediaryDetailsDTO intermediaryDetails) {
		this.intermediaryDetails = intermediaryDetails;
	}

	public RequestMessageType getRequestMessageType() {
		return requestMessageType;
	}

	public void setRequestMessageType(RequestMessageType requestMessageType) {
		this.requestMessageType = requestMessageType;
	}

	public String getOsciTransferId() {
		return osciTransferId;
	}

	public void setOsciTransferId(String osciTransferId) {
		this.osciTransferId = osciTransferId;
	}
}
