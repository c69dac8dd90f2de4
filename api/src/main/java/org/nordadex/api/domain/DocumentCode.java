package org.nordadex.api.domain;

/**
 * Error codes of a response status (ERROR element).
 */
public enum DocumentCode {

	AUTHENTICATION_ERROR, INVALID_TENDERING_PROCEDURE_ID, INVALID_MESSAGE_ID, INVALID_DOCUMENT_ID,
	INVALID_USER_MESSAGE_RELATION, INVALID_SYNCHRONOUS_MESSAGE, DELIVERY_FAILED;

	/** the code as written into the response; equal to {@link #name()} */
	public String getCode() {
		return name();
	}
}
