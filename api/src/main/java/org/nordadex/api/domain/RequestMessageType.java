package org.nordadex.api.domain;

import java.util.Arrays;
import java.util.List;

/**
 * Kinds of the messages a client sends with SendMessage (inquiry) or SendSynchronousMessage (the others).
 */
public enum RequestMessageType {

	OFFER, PARTICIPATION, CLIENT_INQUIRY, OFFER_WITHDRAWAL, PARTICIPATION_WITHDRAWAL;

	/** the persisted and displayed value; equal to {@link #name()} */
	public String getString() {
		return name();
	}

	/** the kinds that can be submitted through OSCI */
	public static List<RequestMessageType> getOsciMessageTypes() {
		return Arrays.asList(OFFER, PARTICIPATION);
	}
}
