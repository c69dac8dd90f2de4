/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.messagetypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.nordadex.compliance.osci.Wire;

import de.osci.osci12.OSCIException;
import de.osci.osci12.common.DialogHandler;
import de.osci.osci12.messageparts.ContentContainer;
import de.osci.osci12.messageparts.Timestamp;

/**
 * The fetched delivery. Feedback codes: 0800 done, 3800 further deliveries present, 9803 no delivery present.
 * Encrypted data that the originator can open is among the content containers; other encrypted data is left out.
 */
public class ResponseToFetchDelivery extends OSCIMessage {

	private final List<ContentContainer> containers = new ArrayList<>();

	ResponseToFetchDelivery(Wire.Msg msg, DialogHandler dh) throws IOException, OSCIException {
		super(dh, msg);
		for (List<String> data : msg.containers) {
			containers.add(container(data));
		}
		for (byte[] cms : msg.encrypted) {
			byte[] plain = dh.getOriginator().getDecrypter().decrypt(cms);
			if (plain != null) {
				containers.add(container(Wire.container(plain)));
			}
		}
	}

	/** One entry per feedback: {language, code, text}. */
	public String[][] getFeedback() {
		return msg.feedback.toArray(new String[0][]);
	}

	public String getMessageId() {
		return msg.get("MessageId");
	}

	public ContentContainer[] getContentContainer() {
		return containers.toArray(new ContentContainer[0]);
	}

	public Timestamp getTimestampCreation() {
		String creation = msg.get("Creation");
		return creation == null ? null : new Timestamp(creation);
	}
}
