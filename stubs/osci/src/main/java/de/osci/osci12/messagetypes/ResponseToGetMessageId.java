/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.messagetypes;

import org.nordadex.compliance.osci.Wire;

public class ResponseToGetMessageId extends OSCIMessage {

	ResponseToGetMessageId(Wire.Msg msg) {
		super(null, msg);
	}

	public String getMessageId() {
		return msg.get("MessageId");
	}
}
