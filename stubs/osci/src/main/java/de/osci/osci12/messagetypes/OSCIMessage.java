/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.messagetypes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.nordadex.compliance.osci.Wire;

import de.osci.osci12.OSCIException;
import de.osci.osci12.common.DialogHandler;
import de.osci.osci12.extinterfaces.TransportI;
import de.osci.osci12.messageparts.Content;
import de.osci.osci12.messageparts.ContentContainer;
import de.osci.osci12.roles.Originator;

/** Base of the requests and responses; {@link #toString()} is the message in its MIME form. */
public abstract class OSCIMessage {

	final DialogHandler dh;
	final Wire.Msg msg;

	OSCIMessage(DialogHandler dh, Wire.Msg msg) {
		this.dh = dh;
		this.msg = msg;
	}

	public static String formatISO8601(Date date) {
		return Wire.iso(date);
	}

	@Override
	public String toString() {
		return msg.text;
	}

	/** Signs the request if the dialog says so, sends it through the transport and reads the answer. */
	Wire.Msg exchange() throws IOException, OSCIException, NoSuchAlgorithmException {
		Originator originator = dh.getOriginator();
		msg.put("ConversationId", dh.getConversationId());
		msg.put("OriginatorCipherCertificate", Wire.b64(originator.getCipherCertificate()));
		msg.put("ResponseEncryption", dh.isEncryption() ? "true" : null);
		if (dh.isCreateSignatures()) {
			msg.put("SignatureCertificate", Wire.b64(originator.getSignatureCertificate()));
			try {
				msg.put("SignatureValue", Wire.b64(originator.getSigner().sign(Wire.signedBytes(msg))));
			} catch (NoSuchAlgorithmException e) {
				throw e;
			} catch (GeneralSecurityException e) {
				throw new OSCIException("Cannot sign: " + e.getMessage(), e);
			}
		}
		msg.text = Wire.mime(msg);
		byte[] request = msg.text.getBytes(StandardCharsets.UTF_8);
		TransportI transport = dh.getTransport().newInstance();
		try (OutputStream out = transport.getConnection(dh.getIntermed().getUri(), request.length)) {
			out.write(request);
		}
		Wire.Msg answer;
		try (InputStream in = transport.getResponseStream()) {
			answer = Wire.parse(new String(Wire.read(in), StandardCharsets.UTF_8));
		}
		if ("encryptedMessage".equals(answer.type)) {
			byte[] plain = originator.getDecrypter().decrypt(answer.encrypted.get(0));
			if (plain == null) {
				throw new OSCIException("The answer is not encrypted for the originator.");
			}
			answer = Wire.parse(new String(plain, StandardCharsets.UTF_8));
		}
		if (answer.fault != null) {
			throw new OSCIException(answer.fault);
		}
		return answer;
	}

	static List<String> data(ContentContainer container) throws IOException {
		List<String> data = new ArrayList<>();
		for (Content content : container.getContents()) {
			data.add(content.getContentData());
		}
		return data;
	}

	static ContentContainer container(List<String> data) throws IOException {
		ContentContainer container = new ContentContainer();
		for (String d : data) {
			container.addContent(new Content(d));
		}
		return container;
	}
}
