/*
 * Starts the whole Application on a random port and tests mock server A through its SOAP 1.2
 * endpoint. Request bodies come from the injected request service, and call wraps each one in an
 * envelope with a UsernameToken header. read stores the HTTP status and content type in fields, so
 * a check of those fields must follow the call it is meant to test. Bodies are decoded as
 * ISO-8859-1, one character per byte, so raw attachment bytes can be searched for as strings.
 * value takes an element's text with a regex, and assertOk checks HTTP 200 plus an OK response
 * status. The last two tests fetch the enrollment WSDL, with and without a config folder.
 */
package org.nordadex.compliance.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordadex._4.NordaDex4RequestService;
import org.nordadex.api.MessageTransformer;
import org.nordadex.api.domain.RequestMessageType;
import org.nordadex.api.domain.request.GetDocumentDetailsDTO;
import org.nordadex.api.domain.request.GetMessagesDetailsDTO;
import org.nordadex.api.domain.request.GetOsciTransferIdDTO;
import org.nordadex.api.domain.request.SendMessageDetailsDTO;
import org.nordadex.api.domain.request.SubscribeRequestDetailsDTO;
import org.nordadex.compliance.server.service.ResponseModifier;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.w3c.dom.Document;

/** Mock server A through its real SOAP 1.2 endpoint, logged in with the WS-Security UsernameToken of the stub user. */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class MockServerATest {

	/**
	 * A procedure that the stub data already lists as subscribed; several tests query by it.
	 */
	private static final String SUBSCRIBED = "88ca545a-e89a-4fd7-89d4-5721cd222c26";
	/**
	 * Document id for getDocument; the expected file name is built from it.
	 */
	private static final String DOCUMENT = "c3013c49-7fee-4730-8d35-5d9616e9665c";
	/**
	 * Lowercase hex groups of 8-4-4-4-12 characters, the form expected of freshly issued ids.
	 */
	private static final String UUID = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";

	@LocalServerPort
	private int port;
	@Inject
	private NordaDex4RequestService requests;
	/**
	 * Filled by read after each request.
	 */
	private int status;
	private String contentType;
	/**
	 * %s takes the password in call. It is not final, because one test rewrites it; JUnit 4 makes
	 * a new test instance per method, so the rewrite stays within that test.
	 */
	private String security = "<Security xmlns=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
			+ "<UsernameToken><Username>user</Username><Password>%s</Password></UsernameToken></Security>";

	@Test
	public void subscribeAddsTheProcedure() throws Exception {
		SubscribeRequestDetailsDTO details = new SubscribeRequestDetailsDTO();
		details.setTenderId("e2108e01-a59a-4785-b02a-5b2714aefe5b");
		String response = call(requests.createSubscriptionRequest(details), "password");
		assertOk(response);
		assertEquals("e2108e01-a59a-4785-b02a-5b2714aefe5b", value(response, "TenderId"));
		assertEquals("verfahren_id_1", value(response, "PlatformSpecificId"));
		// The subscription made just before must now appear in the tender id list.
		assertTrue(call(requests.createGetTenderIds(), "password").contains("e2108e01-a59a-4785-b02a-5b2714aefe5b"));
	}

	@Test
	public void subscribeWithMalformedTenderIdFaults() throws Exception {
		SubscribeRequestDetailsDTO details = new SubscribeRequestDetailsDTO();
		details.setTenderId("not-a-guid");
		String response = call(requests.createSubscriptionRequest(details), "password");
		// A fault comes back with status 500, whose body read takes from the error stream; its
		// Text element holds the reason.
		assertEquals(500, status);
		assertEquals("TenderId has wrong syntax (not a GUID)", value(response, "Text"));
	}

	@Test
	public void getTenderIdsListsTheSubscribedProcedure() throws Exception {
		String response = call(requests.createGetTenderIds(), "password");
		assertOk(response);
		assertEquals(SUBSCRIBED, value(response, "TenderId"));
		assertEquals("Verfahren " + SUBSCRIBED, value(response, "TenderTitle"));
	}

	@Test
	public void getMessagesReturnsTheStubMessagesWithCredentialsAsAttachments() throws Exception {
		GetMessagesDetailsDTO details = new GetMessagesDetailsDTO();
		details.setTenderId(SUBSCRIBED);
		String response = call(requests.createGetMessagesRequest(details), "password");
		assertOk(response);
		assertEquals("alles top", value(response, "ResponseInformation"));
		for (String type : new String[] { "TenderMetaInformation", "InvitationToTender", "ServerInquiry", "ResultNotice",
				"ParticipationWithdrawalDeliveryReceipt", "ParticipationDeliveryReceipt", "OfferWithdrawalDeliveryReceipt",
				"OfferDeliveryReceipt", "InvitationToParticipation" }) {
			// Each stub message type has to appear as a prefixed type name closed by a quote, i.e.
			// ":" + type + "MessageType" followed by a quote.
			assertTrue(type, response.contains(":" + type + "MessageType\""));
		}
		assertTrue(response.contains("name=\"encryption.cer\""));
		// The certificate file, resolved against the working directory and decoded the same way as
		// the response, has to appear verbatim as the attachment.
		assertTrue(response.contains(new String(Files.readAllBytes(Paths.get("encryption.cer")), ISO_8859_1)));
	}

	@Test
	public void getMessagesSelectsByMessageIdWithoutTenderingId() throws Exception {
		GetMessagesDetailsDTO details = new GetMessagesDetailsDTO();
		details.setTenderId(SUBSCRIBED);
		// The message id comes from a first query by tender id; the second query sets only the
		// message id.
		String messageId = value(call(requests.createGetMessagesRequest(details), "password"), "MessageID");
		details = new GetMessagesDetailsDTO();
		details.setMessageId(messageId);
		String response = call(requests.createGetMessagesRequest(details), "password");
		assertOk(response);
		assertEquals(messageId, value(response, "MessageID"));
	}

	@Test
	public void getDocumentSendsTheDocumentAsMtomAttachment() throws Exception {
		String response = call(requests.createGetDocumentRequest(new GetDocumentDetailsDTO(DOCUMENT)), "password");
		assertOk(response);
		// MTOM sends the body as a multipart/related package whose root part is
		// application/xop+xml.
		assertTrue(contentType.startsWith("multipart/related") && contentType.contains("application/xop+xml"));
		assertEquals("Dokument-" + DOCUMENT + ".pdf", value(response, "Filename"));
		assertTrue(response.contains("<xop:Include"));
		assertTrue(response.contains(new String(Files.readAllBytes(Paths.get("attachment.pdf")), ISO_8859_1)));
	}

	@Test
	public void sendMessageAnswersOkOrDeliveryFailed() throws Exception {
		SendMessageDetailsDTO details = new SendMessageDetailsDTO("user", "1.0");
		details.setTenderId(SUBSCRIBED);
		details.setRequestMessageType(RequestMessageType.CLIENT_INQUIRY);
		String response = call(requests.createSendMessageRequest(details), "password");
		assertEquals(200, status);
		// The two booleans compared with != act as exclusive or: an OK without DELIVERY_FAILED
		// passes, while both or neither fails.
		assertTrue(response, response.matches("(?s).*<(\\w+:)?OK>.*") != response.contains(">DELIVERY_FAILED<"));
	}

	@Test
	public void sendSynchronousOfferGetsAReceipt() throws Exception {
		SendMessageDetailsDTO details = new SendMessageDetailsDTO("user", "1.0");
		details.setTenderId(SUBSCRIBED);
		details.setRequestMessageType(RequestMessageType.OFFER);
		String response = call(requests.createSendMessageRequest(details), "password");
		assertOk(response);
		assertTrue(response.contains("<OfferDeliveryReceiptMessage>"));
		assertEquals(SUBSCRIBED, value(response, "TenderingProcedureID"));
		// The receipt has to carry a newly issued id in UUID form.
		assertTrue(value(response, "ProcessedOfferID").matches(UUID));
	}

	@Test
	public void proceduresWithoutMessagesOfTheUserAnswerAndTakeReceipts() throws Exception {
		GetMessagesDetailsDTO query = new GetMessagesDetailsDTO();
		query.setTenderId("7d8f28f4-5fb0-42c1-9280-7d94f6a1f69f");
		String response = call(requests.createGetMessagesRequest(query), "password");
		assertOk(response);
		// A procedure without messages for the user still answers OK, but with no bundle at all.
		assertFalse(response.contains("MessageBundle"));
		SendMessageDetailsDTO details = new SendMessageDetailsDTO("user", "1.0");
		details.setTenderId("6ea44cf0-58a3-442a-854c-b9aafd97a756");
		details.setRequestMessageType(RequestMessageType.OFFER);
		// A different procedure with no messages for the user still takes an offer and answers OK.
		assertOk(call(requests.createSendMessageRequest(details), "password"));
	}

	@Test
	public void getOsciTransferIdGivesANewId() throws Exception {
		GetOsciTransferIdDTO details = new GetOsciTransferIdDTO("user", "1.0");
		details.setTenderId(SUBSCRIBED);
		String response = call(requests.createGetOsciTransferIdRequest(details), "password");
		assertOk(response);
		assertTrue(value(response, "OSCITransferID").matches(UUID));
		assertEquals("www.redirectURL.de", value(response, "RedirectUrl"));
	}

	@Test
	public void wrongPasswordGetsTheInvalidLoginAnswer() throws Exception {
		String response = call(requests.createGetTenderIds(), "wrong");
		assertEquals(200, status);
		// A failed login gets status 200 with an AUTHENTICATION_ERROR code and a redirect URL, not
		// a SOAP fault.
		assertEquals("AUTHENTICATION_ERROR", value(response, "code"));
		assertEquals(ResponseModifier.REGISTER_URL, value(response, "RedirectUrl"));
		assertFalse(response.contains("TenderId"));
	}

	@Test
	public void securityHeaderWithPrefixedElementsLogsIn() throws Exception {
		// Every start and end tag gets a wsse prefix ("<Security" becomes "<wsse:Security",
		// "</Username>" becomes "</wsse:Username>"), and the default namespace declaration becomes
		// one for that prefix; %s stays untouched.
		security = security.replaceAll("<(/?)", "<$1wsse:").replace("xmlns=", "xmlns:wsse=");
		String response = call(requests.createGetTenderIds(), "password");
		assertOk(response);
		assertEquals(SUBSCRIBED, value(response, "TenderId"));
	}

	@Test
	public void enrollmentServesTheWsdlWithTheEndpointAddress() throws Exception {
		String wsdl = read(new URL("http://localhost:" + port + "/xvg/enrollment/" + SUBSCRIBED).openConnection());
		assertEquals(200, status);
		// With no config folder, the WSDL carries the default address, and no "$" placeholder may
		// remain unresolved.
		assertTrue(wsdl.contains("<soap12:address location=\"http://localhost:8081/xvg/webservice-mock\"/>"));
		assertFalse(wsdl.contains("$"));
	}

	@Test
	public void enrollmentTakesTheEndpointFromTheConfigFolder() throws Exception {
		// the servlet looks in config/ three folders above its classes (target/classes here): the reactor root
		Path config = Paths.get("../config/application.properties");
		Files.createDirectories(config.getParent());
		Files.write(config, "server.protocol=https\nserver.url=mock.example\nserver.port=8443\nserver.servicepath=xvg/mock".getBytes());
		try {
			String wsdl = read(new URL("http://localhost:" + port + "/xvg/enrollment/" + SUBSCRIBED).openConnection());
			assertTrue(wsdl.contains("<soap12:address location=\"https://mock.example:8443/xvg/mock\"/>"));
		} finally {
			// The file and then the folder are deleted even after a failure, so later tests get
			// the default address again.
			Files.delete(config);
			Files.delete(config.getParent());
		}
	}

	private String call(Document body, String password) throws Exception {
		// The body document is pretty-printed into the SOAP 1.2 body, after the header with the
		// formatted security template.
		String envelope = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Header>"
				+ String.format(security, password)
				+ "</soap:Header><soap:Body>" + MessageTransformer.getAsPrettifiedString(body) + "</soap:Body></soap:Envelope>";
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/xvg/webservice-mock")
				.openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/soap+xml; charset=UTF-8");
		// The request goes out and the answer is fetched when read asks for the response code.
		connection.getOutputStream().write(envelope.getBytes("UTF-8"));
		return read(connection);
	}

	private String read(java.net.URLConnection connection) throws Exception {
		HttpURLConnection http = (HttpURLConnection) connection;
		status = http.getResponseCode();
		contentType = http.getContentType();
		// For 400 and above, HttpURLConnection.getInputStream throws, so the body is read from the
		// error stream instead; the 500 fault in the malformed tender id test takes this path.
		try (InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream()) {
			return new String(IOUtils.toByteArray(in), ISO_8859_1);
		}
	}

	private void assertOk(String response) {
		assertEquals(response, 200, status);
		// (?s) lets the dot cross line breaks; ResponseStatus must be unprefixed and directly
		// followed by an OK element, which may carry a prefix.
		assertTrue(response, response.matches("(?s).*<ResponseStatus><(\\w+:)?OK>.*"));
	}

	/** the text of the first element of this local name */
	private static String value(String xml, String localName) {
		// Allows an optional prefix and attributes, and group 3 is the text up to the next '<';
		// for example, "<ns2:TenderId>abc</ns2:TenderId>" gives "abc". A longer name such as
		// TenderIdX does not match, and an empty element gives "".
		Matcher matcher = Pattern.compile("<(\\w+:)?" + localName + "( [^>]*)?>([^<]*)<").matcher(xml);
		assertTrue(localName + " in " + xml, matcher.find());
		return matcher.group(3);
	}
}
