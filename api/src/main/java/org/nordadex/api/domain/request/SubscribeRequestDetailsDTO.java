package org.nordadex.api.domain.request;

import org.nordadex.api.domain.BaseDTO;
import org.nordadex.api.domain.PlatformUserDTO;

/**
 * Parameters of a Subscription request: the tendering procedure by its id or by the platform's own id, and
 * optionally another user to log in as.
 */
public class SubscribeRequestDetailsDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private String tenderId;
	private String platformSpecificId;
	private PlatformUserDTO platformUserDTO;

	public String getTenderId() {
		return tenderId;
	}

	public void setTenderId(String tenderId) {
		this.tenderId = tenderId;
	}

	public String getPlatformSpecificId() {
		return platformSpecificId;
	}

	public void setPlatformSpecificId(String platformSpecificId) {
		this.platformSpecificId = platformSpecificId;
	}

	public PlatformUserDTO getPlatformUserDTO() {
		return platformUserDTO;
	}

	public void setPlatformUserDTO(PlatformUserDTO platformUserDTO) {
		this.platformUserDTO = platformUserDTO;
	}
}
