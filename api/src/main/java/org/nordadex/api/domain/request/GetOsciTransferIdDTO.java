/*
 * Holds the parameters of a GetOSCITransferID request. Username and client version are fixed at
 * construction. The tender id, the ITT and ITP message ids and the withdrawal object id start as
 * null, and each is set through its own setter. Nothing here enforces which combination is filled.
 */
package org.nordadex.api.domain.request;

import org.nordadex.api.domain.BaseDTO;

/**
 * Parameters of a GetOSCITransferID request: the invitation (or the object to withdraw) the OSCI submission answers.
 */
public class GetOsciTransferIdDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Final and without setters, so every instance keeps the user and client version it was built
	 * with.
	 */
	private final String username;
	private final String clientVersion;
	private String tenderId;
	private String accordingITTMsgId;
	private String accordingITPMsgId;
	private String withdrawalObjectId;

	public GetOsciTransferIdDTO(String username, String clientVersion) {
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

	public String getAccordingITTMsgId() {
		return accordingITTMsgId;
	}

	public void setAccordingITTMsgId(String accordingITTMsgId) {
		this.accordingITTMsgId = accordingITTMsgId;
	}

	public String getAccordingITPMsgId() {
		return accordingITPMsgId;
	}

	public void setAccordingITPMsgId(String accordingITPMsgId) {
		this.accordingITPMsgId = accordingITPMsgId;
	}

	public String getWithdrawalObjectId() {
		return withdrawalObjectId;
	}

	public void setWithdrawalObjectId(String withdrawalObjectId) {
		this.withdrawalObjectId = withdrawalObjectId;
	}
}
