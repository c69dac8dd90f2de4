/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.messagetypes;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.nordadex.compliance.osci.Wire;

import de.osci.osci12.OSCIException;
import de.osci.osci12.common.DialogHandler;
import de.osci.osci12.messageparts.ContentContainer;
import de.osci.osci12.messageparts.EncryptedDataOSCI;
import de.osci.osci12.roles.Addressee;
import de.osci.osci12.roles.OSCIRoleException;

/** Leaves a delivery for an addressee at the intermediary, under a message id got by GetMessageId. */
public class StoreDelivery extends OSCIMessage {

	private final List<ContentContainer> containers = new ArrayList<>();
	private final List<EncryptedDataOSCI> encryptedData = new ArrayList<>();

	/** Declares NoSuchAlgorithmException because callers catch it here. */
	public StoreDelivery(DialogHandler dh, Addressee addressee, String messageId) throws OSCIRoleException,
			NoSuchAlgorithmException {
		super(dh, new Wire.Msg("storeDelivery"));
		if (addressee == null || addressee.getCipherCertificate() == null) {
			throw new OSCIRoleException("The addressee has no cipher certificate.");
		}
		msg.put("MessageId", messageId).put("AddresseeCipherCertificate", Wire.b64(addressee.getCipherCertificate()));
	}

	public void setSubject(String subject) {
		msg.put("Subject", subject);
	}

	/** true asks for a cryptographic time stamp of creation; the stand-in gives plain ones only. */
	public void setQualityOfTimeStampCreation(boolean cryptographic) {
		msg.put("QualityOfTimeStampCreation", cryptographic ? "cryptographic" : "plain");
	}

	public void setQualityOfTimeStampReception(boolean cryptographic) {
		msg.put("QualityOfTimeStampReception", cryptographic ? "cryptographic" : "plain");
	}

	public void addContentContainer(ContentContainer container) throws OSCIRoleException {
		containers.add(container);
	}

	public void addEncryptedData(EncryptedDataOSCI data) throws OSCIRoleException {
		if (data.getCipherData() == null) {
			throw new IllegalStateException("Encrypt the data before adding it.");
		}
		encryptedData.add(data);
	}

	public ResponseToStoreDelivery send() throws IOException, OSCIException, NoSuchAlgorithmException {
		msg.containers.clear();
		msg.encrypted.clear();
		for (ContentContainer container : containers) {
			msg.containers.add(data(container));
		}
		encryptedData.forEach(e -> msg.encrypted.add(e.getCipherData()));
		return new ResponseToStoreDelivery(exchange());
	}
}
