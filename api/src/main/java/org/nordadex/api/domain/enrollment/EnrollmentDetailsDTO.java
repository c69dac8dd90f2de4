/*
 * Gathers what an enrollment needs into one mutable bean: the enrollment URL, the tendering
 * procedure id, the platform user and the context. The tendering procedure id is its own field and
 * is set separately; nothing here derives it from the URL.
 */
package org.nordadex.api.domain.enrollment;

import org.nordadex.api.domain.BaseDTO;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.PlatformUserDTO;

/**
 * What an enrollment needs: the enrollment URL (ending in the tendering procedure id), the user and the context.
 */
public class EnrollmentDetailsDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private String enrollmentUrl;
	private String tenderingProcedureId;
	/**
	 * Starts as an empty PlatformUserDTO rather than null, so callers can fill it through
	 * getPlatformUser() directly; setPlatformUser(null) removes that guarantee.
	 */
	private PlatformUserDTO platformUser = new PlatformUserDTO();
	private ContextDTO contextDTO;

	public String getEnrollmentUrl() {
		return enrollmentUrl;
	}

	public void setEnrollmentUrl(String enrollmentUrl) {
		this.enrollmentUrl = enrollmentUrl;
	}

	public String getTenderingProcedureId() {
		return tenderingProcedureId;
	}

	public void setTenderingProcedureId(String tenderingProcedureId) {
		this.tenderingProcedureId = tenderingProcedureId;
	}

	public PlatformUserDTO getPlatformUser() {
		return platformUser;
	}

	public void setPlatformUser(PlatformUserDTO platformUser) {
		this.platformUser = platformUser;
	}

	public ContextDTO getContextDTO() {
		return contextDTO;
	}

	public void setContextDTO(ContextDTO contextDTO) {
		this.contextDTO = contextDTO;
	}
}
