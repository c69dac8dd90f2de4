/*
 * Stand-in for an OSCI intermediary (stubs/osci), written for the project's tests; not the real thing.
 * An HTTP server on loopback that takes the messages of the de.osci replacement (see Wire) and keeps
 * deliveries in memory, per addressee (the public key of its cipher certificate):
 * initDialog -> a conversation id; getMessageId -> a fresh id; storeDelivery (with an id it issued) -> stored,
 * answered with a receipt; fetchDelivery -> the oldest delivery of the originator's mailbox not yet fetched
 * (selection mode 1: received since the rule date), feedback 3800 if more remain, or 9803 if none is left.
 * Signed requests are verified; answers are encrypted for the originator if it asks for encryption.
 * Start: mvn -pl stubs/osci exec:java [-Dosci.port=8083], or java -cp ... Intermediary [port].
 */
package org.nordadex.compliance.osci;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.nordadex.compliance.osci.Wire.Msg;

public final class Intermediary implements HttpHandler {

	private static final class Delivery {
		String messageId;
		String subject;
		Date reception;
		List<List<String>> containers;
		List<byte[]> encrypted;
		boolean fetched;
	}

	private final SecureRandom random = new SecureRandom();
	private final Set<String> issuedIds = new HashSet<>();
	private final Set<String> conversations = new HashSet<>();
	private final Map<String, List<Delivery>> mailboxes = new HashMap<>();

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("osci.port", "8083"));
		HttpServer server = start(port);
		System.out.println("OSCI intermediary stand-in at http://127.0.0.1:" + server.getAddress().getPort()
				+ "/osci-manager-entry/externalentry (any path)");
	}

	/** Starts a stand-in on 127.0.0.1 (port 0: a free one, see getAddress()). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new Intermediary());
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		if ("POST".equals(exchange.getRequestMethod())) {
			body = Wire.mime(answer(new String(Wire.read(exchange.getRequestBody()), StandardCharsets.UTF_8)))
					.getBytes(StandardCharsets.UTF_8);
		} else {
			body = "OSCI intermediary stand-in: POST OSCI messages here.\n".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Msg answer(String request) {
		try {
			Msg m = Wire.parse(request);
			Msg answer = answer(m);
			System.out.println("OSCI stand-in: " + m.type + " -> "
					+ (answer.fault != null ? answer.fault : answer.feedback.stream().map(f -> f[1]).collect(Collectors.toList())));
			String cipher = m.get("OriginatorCipherCertificate");
			if (!"true".equals(m.get("ResponseEncryption")) || cipher == null || answer.fault != null) {
				return answer;
			}
			Msg encrypted = new Msg("encryptedMessage");
			encrypted.encrypted.add(Wire.encrypt(Wire.mime(answer).getBytes(StandardCharsets.UTF_8), Wire.certificate(cipher)));
			return encrypted;
		} catch (Exception e) {
			return fault("9000", "Cannot process the request: " + e);
		}
	}

	private synchronized Msg answer(Msg m) throws Exception {
		if (m.get("SignatureValue") != null && !Wire.verify(m)) {
			return fault("9601", "The signature of the request is invalid.");
		}
		String conversation = m.get("ConversationId");
		if (conversation != null && !conversations.contains(conversation)) {
			return fault("9400", "Unknown conversation id " + conversation);
		}
		Msg answer;
		switch (m.type) {
		case "initDialog":
			conversation = UUID.randomUUID().toString();
			conversations.add(conversation);
			answer = new Msg("responseToInitDialog");
			break;
		case "getMessageId":
			byte[] id = new byte[16];
			random.nextBytes(id);
			answer = new Msg("responseToGetMessageId").put("MessageId", Wire.b64(id));
			issuedIds.add(answer.get("MessageId"));
			break;
		case "storeDelivery":
			answer = store(m);
			break;
		case "fetchDelivery":
			answer = fetch(m);
			break;
		default:
			return fault("9000", "Unknown message type " + m.type);
		}
		if (answer.feedback.isEmpty() && answer.fault == null) {
			answer.feedback("0800", "Request processed.");
		}
		return answer.put("ConversationId", conversation);
	}

	private Msg store(Msg m) throws GeneralSecurityException {
		Delivery d = new Delivery();
		d.messageId = m.get("MessageId");
		if (d.messageId == null || !issuedIds.remove(d.messageId)) {
			return fault("9500", "The message id was not issued by this intermediary or is used already.");
		}
		if (m.get("AddresseeCipherCertificate") == null) {
			return fault("9500", "No addressee.");
		}
		d.subject = m.get("Subject");
		d.reception = new Date();
		d.containers = m.containers;
		d.encrypted = m.encrypted;
		mailboxes.computeIfAbsent(Wire.mailbox(Wire.certificate(m.get("AddresseeCipherCertificate"))),
				k -> new ArrayList<>()).add(d);
		return card(new Msg("responseToStoreDelivery"), d);
	}

	private Msg fetch(Msg m) throws Exception {
		if (m.get("OriginatorCipherCertificate") == null) {
			return fault("9500", "No originator cipher certificate: which mailbox?");
		}
		String mailbox = Wire.mailbox(Wire.certificate(m.get("OriginatorCipherCertificate")));
		String rule = m.get("SelectionRule");
		Date since = "1".equals(m.get("SelectionMode")) && rule != null ? Wire.iso(rule) : null;
		List<Delivery> open = mailboxes.getOrDefault(mailbox, Collections.emptyList()).stream()
				.filter(d -> !d.fetched)
				.filter(d -> since != null ? !d.reception.before(since) : rule == null || rule.equals(d.messageId))
				.sorted(Comparator.comparing((Delivery d) -> d.reception)).collect(Collectors.toList());
		Msg answer = new Msg("responseToFetchDelivery");
		if (open.isEmpty()) {
			return answer.feedback("9803", "No delivery present.");
		}
		Delivery d = open.get(0);
		d.fetched = true;
		card(answer, d).feedback("0800", "Request processed.");
		answer.containers.addAll(d.containers);
		answer.encrypted.addAll(d.encrypted);
		return open.size() > 1 ? answer.feedback("3800", "Further deliveries present.") : answer;
	}

	/** The process card of a delivery: its id, subject and (plain) time stamps. */
	private static Msg card(Msg answer, Delivery d) {
		return answer.put("MessageId", d.messageId).put("Subject", d.subject).put("Creation", Wire.iso(d.reception))
				.put("Reception", Wire.iso(d.reception));
	}

	private static Msg fault(String code, String text) {
		Msg fault = new Msg("fault");
		fault.fault = code + " " + text;
		return fault;
	}
}
