package org.nordadex.api.domain;

/**
 * A credential item of a message header, by its id.
 */
public class CredentialItemDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only the id; the credential's usages are not kept.
	 */
	private String credentialID;

	public String getCredentialID() {
		return credentialID;
	}

	public void setCredentialID(String credentialID) {
		this.credentialID = credentialID;
	}
}
