package org.nordadex.api.domain;

/**
 * What an invitation says about submitting through OSCI: the tendering procedure and the intermediary.
 */
public class OsciInformationDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private final String tenderingProcedureId;
	private final IntermediaryDetailsDTO intermediaryDetails;

	public OsciInformationDTO(String tenderingProcedureId, IntermediaryDetailsDTO intermediaryDetails) {
		this.tenderingProcedureId = tenderingProcedureId;
		this.intermediaryDetails = intermediaryDetails;
	}

	public String getTenderingProcedureId() {
		return tenderingProcedureId;
	}

	public IntermediaryDetailsDTO getIntermediaryDetails() {
		return intermediaryDetails;
	}
}
