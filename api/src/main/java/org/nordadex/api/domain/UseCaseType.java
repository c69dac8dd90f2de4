package org.nordadex.api.domain;

/**
 * Operations of the client, each recorded as a request.
 */
public enum UseCaseType {

	SUBSCRIBE, GET_MESSAGES, SEND_MESSAGE, SEND_SYNCHRONOUS_MESSAGE, GET_DOCUMENT, GET_TENDER_IDS, GET_OSCI_TRANSFER_ID, OSCI_MESSAGE, RETRIEVE_WSDL;

	/** the persisted and displayed value; equal to {@link #name()} */
	public String getString() {
		return name();
	}
}
