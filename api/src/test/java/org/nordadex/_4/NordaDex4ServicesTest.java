/*
 * Exercises the version 4.6 request and response services end to end. Requests built from DTOs
 * must pass the services' own validation once wrapped in a SOAP 1.2 envelope. Malformed input must
 * raise a ValidationException with a reason. A stored GetMessages response and a hand-built MTOM
 * GetDocument response must be read into DTOs, and attachment byte removal and enrollment URL
 * checks are tested. The services and the parser are fetched once from a Spring context and shared
 * by all tests, which only read from them, while small helpers wrap bodies in envelopes and turn
 * bytes into SAAJ messages.
 */
package org.nordadex._4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.nordadex.api.IRequestService;
import org.nordadex.api.IResponseService;
import org.nordadex.api.MessageTransformer;
import org.nordadex.api.PlaceholderHelper;
import org.nordadex.api.domain.AttachmentCategory;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.BusinessMessageDTO;
import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.api.domain.CertificateItemDTO;
import org.nordadex.api.domain.OsciInformationDTO;
import org.nordadex.api.domain.RequestMessageType;
import org.nordadex.api.domain.request.GetDocumentDetailsDTO;
import org.nordadex.api.domain.request.GetMessagesDetailsDTO;
import org.nordadex.api.domain.request.GetOsciTransferIdDTO;
import org.nordadex.api.domain.request.SendMessageDetailsDTO;
import org.nordadex.api.domain.request.SubscribeRequestDetailsDTO;
import org.nordadex.api.exception.ValidationException;
import org.nordadex.locator.NordadexClientInterfaceVersion;
import org.nordadex.locator.ServiceLocator;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.w3c.dom.Document;

public class NordaDex4ServicesTest {

	/**
	 * Tendering procedure id put into the send request, expected back from the
	 * getMessagesResponse.xml resource, and used as the last path segment of the enrollment URLs.
	 */
	private static final String TENDER = "88ca545a-e89a-4fd7-89d4-5721cd222c26";
	/**
	 * Declarations for the svc, if, doc and mtom prefixes, put on the root element of each
	 * hand-written body so that its prefixed names resolve when it is parsed.
	 */
	private static final String NS = "xmlns:svc=\"http://nordadex.org/xsd/client_interface/service/4\" xmlns:if=\"http://nordadex.org/interface/xsd/4\""
			+ " xmlns:doc=\"http://nordadex.org/documents/xsd/4\" xmlns:mtom=\"http://nordadex.org/datatypes/xsd/4/mtom\"";

	private static IRequestService requests;
	private static IResponseService responses;
	private static NordaDex4BusinessMessageParser parser;

	/**
	 * Runs once before all tests; scanning the whole org.nordadex package lets the context find
	 * both the locator and the version 4 parser bean.
	 */
	@BeforeClass
	public static void services() {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("org.nordadex");
		ServiceLocator locator = context.getBean(ServiceLocator.class);
		requests = locator.getRequestService(NordadexClientInterfaceVersion.VERSION_4_6);
		responses = locator.getResponseService(NordadexClientInterfaceVersion.VERSION_4_6);
		parser = context.getBean(NordaDex4BusinessMessageParser.class);
	}

	@Test
	public void createdRequestsValidate() throws Exception {
		AttachmentDTO primary = new AttachmentDTO("primary.zip", "att-p");
		primary.setAttachmentCategory(AttachmentCategory.PRIMARY);
		primary.setAttachment(new byte[] { 1, 2, 3 });
		SendMessageDetailsDTO send = new SendMessageDetailsDTO("alice", "1.0");
		send.setTenderId(TENDER);
		send.setAttachments(Arrays.asList(primary, new AttachmentDTO("other.zip", "att-o")));
		// Indexes 0 to 4 hold the subscription, GetMessages, GetDocument, GetTenderIDs and OSCI
		// transfer id requests; the loop below then appends OFFER at 5, PARTICIPATION at 6,
		// CLIENT_INQUIRY at 7, OFFER_WITHDRAWAL at 8 and PARTICIPATION_WITHDRAWAL at 9, and the
		// OSCI payload lands at 10.
		List<Document> created = new ArrayList<>(Arrays.asList(requests.createSubscriptionRequest(new SubscribeRequestDetailsDTO()),
				requests.createGetMessagesRequest(new GetMessagesDetailsDTO()), requests.createGetDocumentRequest(new GetDocumentDetailsDTO("att-1")),
				requests.createGetTenderIds(), requests.createGetOsciTransferIdRequest(new GetOsciTransferIdDTO("alice", "1.0"))));
		// Indexes follow the enum's declaration order, so reordering RequestMessageType changes
		// which document the assertions below look at.
		for (RequestMessageType type : RequestMessageType.values()) {
			send.setRequestMessageType(type);
			created.add(requests.createSendMessageRequest(send));
		}
		// The loop leaves the last enum value set, so the type is reset to OFFER, one of the kinds
		// from getOsciMessageTypes, before the OSCI payload is built.
		send.setRequestMessageType(RequestMessageType.OFFER);
		created.add(requests.createOsciPayload(send));
		// The client inquiry at 7 becomes a msgSendMessageRequest while the offer at 5 becomes a
		// synchronous request, matching the split described on RequestMessageType.
		assertEquals("msgSendMessageRequest", created.get(7).getDocumentElement().getLocalName());
		assertEquals("msgSendSynchronousMessageRequest", created.get(5).getDocumentElement().getLocalName());
		// SOAPBody.addDocument in the loop below invalidates the document it is given, so the
		// offer and the payload are turned into text first.
		String offer = MessageTransformer.getAsPrettifiedString(created.get(5));
		String payload = MessageTransformer.getAsPrettifiedString(created.get(created.size() - 1));
		for (Document document : created) {
			// as the client wraps it
			SOAPMessage message = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
			message.getSOAPBody().addDocument(document);
			// validate takes a whole envelope as text, the same form in which the later tests feed
			// it stored and hand-built responses.
			requests.validate(MessageTransformer.getAsPrettyString(message));
		}

		// a send request holds one placeholder per attachment, which the client replaces before sending
		assertTrue(offer.contains(">att-p</doc:PrimaryContainer>"));
		// Placeholders are numbered 0 and 1 in attachment list order; each must stand alone as
		// element text, and once each is swapped for sample content the offer must still validate
		// inside a plain envelope.
		for (int i = 0; i < 2; i++) {
			assertTrue(offer.contains(">" + PlaceholderHelper.getPlaceholderAsBase64String(i) + "<"));
			offer = offer.replace(PlaceholderHelper.getPlaceholderAsBase64String(i), "[1, 2, 3]");
		}
		requests.validate(envelope(offer));
		// so does the OSCI payload (OsciTransportMessageProcessingPanel replaces them)
		assertTrue(payload.contains(">" + PlaceholderHelper.getPlaceholderAsBase64String(0) + "<"));
	}

	@Test
	public void invalidMessageIsRejectedWithItsReason() {
		// An empty GetDocument request must fail with a reason naming ID, one whose child is
		// svc:Id must fail with a reason naming Id, and an unclosed tag outside any envelope may
		// fail with any non-empty reason, since the empty expected reason is contained in every
		// message.
		assertInvalid(() -> requests.validate(envelope("<svc:msgGetDocumentRequest " + NS + "/>")), "ID");
		assertInvalid(() -> requests.validate(envelope("<svc:msgGetDocumentRequest " + NS + "><svc:Id>1</svc:Id></svc:msgGetDocumentRequest>")), "Id");
		assertInvalid(() -> requests.validate("<svc:msgGetTenderIDsRequest " + NS + ">"), "");
	}

	@Test
	public void getMessagesResponseIsReadIntoBusinessMessages() throws Exception {
		// The resource next to this class holds a SOAP GetMessages response with two bundles; the
		// same text must first pass validation.
		String response = IOUtils.toString(getClass().getResourceAsStream("getMessagesResponse.xml"), StandardCharsets.UTF_8);
		requests.validate(response);
		// Parsing takes the prettified text; the first message is an ITT with order number 2
		// listing attachment att-1 as terms.pdf, the second a server inquiry without attachments.
		List<BusinessMessageDTO> messages = responses.getBusinessMessagesFromMsgGetMessagesResponse(MessageTransformer.prettify(response));
		assertEquals(2, messages.size());
		BusinessMessageDTO itt = messages.get(0);
		assertEquals(Arrays.asList(BigInteger.valueOf(2), BusinessMessageType.ITT), Arrays.asList(itt.getOrderNumber(), itt.getType()));
		assertEquals(BusinessMessageType.SERVER_INQUIRY, messages.get(1).getType());
		assertEquals("att-1", itt.getAttachmentReferenceNumberList().get(0).getAttachmentId());
		assertEquals("terms.pdf", itt.getAttachmentReferenceNumberList().get(0).getFilename());
		assertTrue(messages.get(1).getAttachmentReferenceNumberList().isEmpty());

		// The ITT's details carry the tender id, its message id and the OSCI intermediary data;
		// the server inquiry has no OSCI submission node, so the parser returns null.
		assertEquals(TENDER, responses.getTenderingProcedureIdFrom(itt.getDetails()));
		assertEquals("itt-1", responses.parseMessageInfo(itt.getDetails()).getMessageId());
		OsciInformationDTO osci = responses.getOsciInformationFrom(itt.getDetails());
		assertEquals(TENDER, osci.getTenderingProcedureId());
		assertEquals("http://localhost:8083/osci", osci.getIntermediaryDetails().getIntermediaryURI());
		assertEquals("key-a", osci.getIntermediaryDetails().getAddresseePublicKeyReference());
		assertEquals("key-i", osci.getIntermediaryDetails().getIntermediaryPublicKeyReference());
		assertTrue(osci.getIntermediaryDetails().isUseTransportEncryption());
		assertNull(parser.parseOsciSubmissionNode(messages.get(1).getDetails()));

		// Certificate items are read from a SAAJ message built from the same bytes with the
		// default SOAP 1.2 content type, together with its body extracted as a document; the first
		// item must be cert-1 with bytes 1, 2, 3.
		SOAPMessage soap = soap(new MimeHeaders(), response.getBytes(StandardCharsets.UTF_8));
		List<CertificateItemDTO> certificates = responses.getCertificateItems(soap, soap.getSOAPBody().extractContentAsDocument(), 0);
		assertEquals("cert-1", certificates.get(0).getCertificateName());
		assertArrayEquals(new byte[] { 1, 2, 3 }, certificates.get(0).getCertificateData());
	}

	@Test
	public void getDocumentResponseGivesTheBytesOfItsMtomPart() throws Exception {
		// The xop:Include points at the binary part by cid URL, where the @ of its Content-ID
		// doc-1@example is written as %40.
		String envelope = envelope("<svc:msgGetDocumentResponse " + NS + "><svc:ResponseStatus><doc:OK/></svc:ResponseStatus><svc:Document>"
				+ "<if:AttachmentID>att-1</if:AttachmentID><if:Filename>terms.pdf</if:Filename><if:AttachmentData><mtom:attachmentMTOM>"
				+ "<xop:Include xmlns:xop=\"http://www.w3.org/2004/08/xop/include\" href=\"cid:doc-1%40example\"/>"
				+ "</mtom:attachmentMTOM></if:AttachmentData></svc:Document></svc:msgGetDocumentResponse>");
		// A multipart/related body built by hand: parts joined with CRLF, each part giving its
		// headers, an empty line and then its content, delimited by --b and closed by --b--, with
		// the trailing empty string adding a final CRLF.
		String mime = String.join("\r\n", "--b", "Content-Type: application/xop+xml; charset=UTF-8; type=\"application/soap+xml\"",
				"Content-ID: <root@example>", "", envelope, "--b", "Content-Type: application/octet-stream", "Content-Transfer-Encoding: binary",
				"Content-ID: <doc-1@example>", "", "%PDF-1.4 terms", "--b--", "");
		MimeHeaders headers = new MimeHeaders();
		// The start parameter names the root part that holds the envelope, and type and start-info
		// mark it as XOP-packaged SOAP 1.2, so SAAJ can resolve the include to the second part.
		headers.addHeader("Content-Type", "multipart/related; type=\"application/xop+xml\"; boundary=\"b\"; start=\"<root@example>\"; start-info=\"application/soap+xml\"");
		SOAPMessage response = soap(headers, mime.getBytes(StandardCharsets.UTF_8));
		requests.validate(MessageTransformer.getAsPrettyString(response));

		// The attachment must carry the binary part's bytes both in memory and in a file on disk;
		// a response whose status is ERROR with code INVALID_DOCUMENT_ID gives null instead.
		AttachmentDTO attachment = responses.getAttachmentFromMsgGetDocumentResponse(response);
		assertEquals(Arrays.asList("att-1", "terms.pdf"), Arrays.asList(attachment.getAttachmentID(), attachment.getFilename()));
		assertArrayEquals("%PDF-1.4 terms".getBytes(StandardCharsets.UTF_8), attachment.getAttachment());
		assertArrayEquals(attachment.getAttachment(), Files.readAllBytes(attachment.getAttachmentFile().toPath()));
		assertNull(responses.getAttachmentFromMsgGetDocumentResponse(soap(new MimeHeaders(), envelope("<svc:msgGetDocumentResponse " + NS
				+ "><svc:ResponseStatus><doc:ERROR><cl:code xmlns:cl=\"http://nordadex.org/codelists/xsd/4\">INVALID_DOCUMENT_ID</cl:code></doc:ERROR>"
				+ "</svc:ResponseStatus></svc:msgGetDocumentResponse>").getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	public void removeAttachmentBytesLeavesTheRestIntact() {
		// Four attachmentMTOM elements with different prefixes or namespaces: two with text
		// content, one of them padded with whitespace, one holding an xop:Include element and one
		// empty. Only the two text contents may vanish, while tags, attributes, the include and
		// the b element stay.
		String xml = "<a " + NS + "><mtom:attachmentMTOM>[1, 2, 3]</mtom:attachmentMTOM><b>keep</b><m:attachmentMTOM xmlns:m=\"x\" id=\"1\">\n  QUJD\n"
				+ "</m:attachmentMTOM><attachmentMTOM><xop:Include href=\"cid:1\"/></attachmentMTOM><attachmentMTOM/></a>";
		assertEquals(xml.replace("[1, 2, 3]", "").replace("\n  QUJD\n", ""), responses.removeAttachmentBytes(xml));
	}

	@Test
	public void invalidEnrollmentUrlIsRejected() {
		// Accepted: http scheme, host with port, and the tender id as the last path segment.
		requests.validateEnrollmentUrl("http://localhost:8081/xvg/enrollment/" + TENDER);
		// Rejected: null, blank, a space in the host, an ftp scheme, a single slash after the
		// scheme, no id after the path, a last segment not shaped like the tender id, and a query
		// string after the id.
		for (String url : new String[] { null, " ", "http://local host/" + TENDER, "ftp://localhost/" + TENDER, "http:/" + TENDER,
				"https://localhost/xvg/enrollment/", "https://localhost/xvg/enrollment/4711", "https://localhost/" + TENDER + "?x=1" }) {
			assertInvalid(() -> requests.validateEnrollmentUrl(url), "");
		}
	}

	/**
	 * Passes only if a ValidationException is thrown whose non-empty message contains the reason.
	 * The AssertionError from fail is no ValidationException, so input that is accepted fails the
	 * test. The exception's message doubles as the assertion text.
	 */
	private static void assertInvalid(Runnable validation, String reason) {
		try {
			validation.run();
			fail("accepted although invalid");
		} catch (ValidationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(reason) && !e.getMessage().isEmpty());
		}
	}

	/**
	 * Puts the body text, unchanged, into a SOAP 1.2 envelope with an empty header.
	 */
	private static String envelope(String body) {
		return "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Header/><env:Body>" + body + "</env:Body></env:Envelope>";
	}

	/**
	 * SAAJ needs a Content-Type to parse, so a plain SOAP 1.2 one is added when the caller gives
	 * none; the passed headers object is changed in place.
	 */
	private static SOAPMessage soap(MimeHeaders headers, byte[] content) throws Exception {
		if (headers.getHeader("Content-Type") == null) {
			headers.addHeader("Content-Type", "application/soap+xml; charset=UTF-8");
		}
		return MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage(headers, new ByteArrayInputStream(content));
	}
}
