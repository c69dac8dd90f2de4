/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.common;

import org.nordadex.compliance.osci.Wire;

import de.osci.osci12.extinterfaces.TransportI;
import de.osci.osci12.roles.Intermed;
import de.osci.osci12.roles.Originator;

/**
 * A dialog of an originator with an intermediary over a transport. Signatures and encryption are on unless
 * switched off: requests are then signed with the originator's signer, and the intermediary encrypts its
 * answers for the originator's cipher certificate. (Requests are not encrypted: the stand-in has no key.)
 * Loading this class registers BouncyCastle as provider "BC", which the project's own crypto asks for.
 */
public class DialogHandler {

	static {
		Wire.init();
	}

	private final Originator originator;
	private final Intermed intermed;
	private final TransportI transport;
	private boolean createSignatures = true;
	private boolean encryption = true;
	private String conversationId;

	public DialogHandler(Originator originator, Intermed intermed, TransportI transport) {
		this.originator = originator;
		this.intermed = intermed;
		this.transport = transport;
	}

	public void setCreateSignatures(boolean createSignatures) {
		this.createSignatures = createSignatures;
	}

	public void setEncryption(boolean encryption) {
		this.encryption = encryption;
	}

	public boolean isCreateSignatures() {
		return createSignatures;
	}

	public boolean isEncryption() {
		return encryption;
	}

	public Originator getOriginator() {
		return originator;
	}

	public Intermed getIntermed() {
		return intermed;
	}

	public TransportI getTransport() {
		return transport;
	}

	/** Set by InitDialog: the explicit dialog the following requests belong to. */
	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}
}
