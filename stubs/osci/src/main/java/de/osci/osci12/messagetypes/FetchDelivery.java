/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.messagetypes;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.nordadex.compliance.osci.Wire;

import de.osci.osci12.OSCIException;
import de.osci.osci12.common.DialogHandler;

/**
 * Fetches the next delivery not yet fetched from the originator's mailbox. Selection mode 1: the rule is an
 * ISO 8601 date, and only deliveries received since then count; any other mode: the rule is a message id.
 */
public class FetchDelivery extends OSCIMessage {

	public FetchDelivery(DialogHandler dh) {
		super(dh, new Wire.Msg("fetchDelivery"));
	}

	public void setSelectionMode(int mode) {
		msg.put("SelectionMode", mode);
	}

	public void setSelectionRule(String rule) {
		msg.put("SelectionRule", rule);
	}

	public ResponseToFetchDelivery send() throws IOException, OSCIException, NoSuchAlgorithmException {
		return new ResponseToFetchDelivery(exchange(), dh);
	}
}
