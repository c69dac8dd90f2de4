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

/** Opens an explicit dialog: the intermediary's conversation id goes with the later requests. */
public class InitDialog extends OSCIMessage {

	public InitDialog(DialogHandler dh) {
		super(dh, new Wire.Msg("initDialog"));
	}

	public ResponseToInitDialog send() throws IOException, OSCIException, NoSuchAlgorithmException {
		ResponseToInitDialog response = new ResponseToInitDialog(exchange());
		dh.setConversationId(response.msg.get("ConversationId"));
		return response;
	}
}
