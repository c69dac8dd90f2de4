/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.messagetypes;

import org.nordadex.compliance.osci.Wire;

/** The receipt of the intermediary; toString() gives it in MIME form, its SOAP part after "<osci@message>". */
public class ResponseToStoreDelivery extends OSCIMessage {

	ResponseToStoreDelivery(Wire.Msg msg) {
		super(null, msg);
	}
}
