/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.messagetypes;

import org.nordadex.compliance.osci.Wire;

public class ResponseToInitDialog extends OSCIMessage {

	ResponseToInitDialog(Wire.Msg msg) {
		super(null, msg);
	}
}
