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

/** Asks the intermediary for a fresh message id, needed by a StoreDelivery. */
public class GetMessageId extends OSCIMessage {

	public GetMessageId(DialogHandler dh) {
		super(dh, new Wire.Msg("getMessageId"));
	}

	public ResponseToGetMessageId send() throws IOException, OSCIException, NoSuchAlgorithmException {
		return new ResponseToGetMessageId(exchange());
	}
}
