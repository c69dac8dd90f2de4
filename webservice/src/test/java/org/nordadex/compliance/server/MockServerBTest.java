/*
 * Integration tests that boot the whole mock server on a random port with an in-memory H2 database
 * and drive it both through its injected services and over HTTP. SOAP requests go to the
 * client-interface endpoint, GET requests to the enrollment servlet, and OSCI deliveries go
 * through an Intermediary started on loopback. All tests share one Spring context and one
 * database. Tests that change configuration either create their own testing context and delete it
 * at the end, or overwrite the active context's default responses right before checking them. The
 * private helpers at the end build contexts, filters, SOAP and HTTP requests, attachments, offers,
 * key stores and self-signed certificates.
 */
package org.nordadex.compliance.server;

import static org.junit.Assert.*;
import static org.nordadex.compliance.server.business.testingconfiguration.filter.ValidationResult.Status.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.activation.DataHandler;
import javax.inject.Inject;
import javax.xml.bind.JAXB;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.nordadex._interface.xsd._4.Attachment;
import org.nordadex._interface.xsd._4.OfferMessageType;
import org.nordadex.compliance.osci.Intermediary;
import org.nordadex.compliance.server.business.crypto.Cryptography;
import org.nordadex.compliance.server.business.crypto.PKCS7EncryptedData;
import org.nordadex.compliance.server.business.enrollment.EnrollmentFilterDTO;
import org.nordadex.compliance.server.business.enrollment.EnrollmentService;
import org.nordadex.compliance.server.business.osci.OsciMessageDTO;
import org.nordadex.compliance.server.business.osci.OsciMessageService;
import org.nordadex.compliance.server.business.osci.OsciServerDTO;
import org.nordadex.compliance.server.business.osci.OsciService;
import org.nordadex.compliance.server.business.response.AttachmentHolderService;
import org.nordadex.compliance.server.business.response.ResponseBuilder;
import org.nordadex.compliance.server.business.response.ResponseDTO;
import org.nordadex.compliance.server.business.response.ResponseObjectBuilder.InputStreamDataSource;
import org.nordadex.compliance.server.business.response.ResponseService;
import org.nordadex.compliance.server.business.response.TempAttachmentDTO;
import org.nordadex.compliance.server.business.testingconfiguration.TestingConfigurationService;
import org.nordadex.compliance.server.business.testingconfiguration.filter.CompositionValidator;
import org.nordadex.compliance.server.business.testingconfiguration.filter.FilterDTO;
import org.nordadex.compliance.server.business.testingconfiguration.filter.FilterService;
import org.nordadex.compliance.server.business.testingconfiguration.filter.OrderNumberChangeType;
import org.nordadex.compliance.server.business.testingconfiguration.rule.PathTreeNode;
import org.nordadex.compliance.server.business.testingconfiguration.rule.RuleDTO;
import org.nordadex.compliance.server.business.testingconfiguration.rule.RuleService;
import org.nordadex.compliance.server.business.testingcontext.TestingContextDTO;
import org.nordadex.compliance.server.business.testingcontext.TestingContextService;
import org.nordadex.compliance.server.business.testingcontext.TestingContextValidation;
import org.nordadex.compliance.server.domain.ConditionType;
import org.nordadex.compliance.server.domain.OperationType;
import org.nordadex.compliance.server.domain.SourceClient;
import org.nordadex.compliance.server.domain.TestingConfigurationId;
import org.nordadex.compliance.server.domain.TestingContextId;
import org.nordadex.compliance.server.domain.UiOperationType;
import org.nordadex.compliance.server.persistence.repository.OsciMessageContentRepository;
import org.nordadex.compliance.server.persistence.repository.TestingConfigurationRepository;
import org.nordadex.datatypes.xsd._4.mtom.AttachmentMIMEType;
import org.nordadex.documents.xsd._4.OfferDocumentType;
import org.nordadex.documents.xsd._4.ResponseDocumentType;
import org.nordadex.documents.xsd._4.SubmissionContainers;
import org.nordadex.xsd.client_interface.service._4.MsgGetDocumentResponse;
import org.nordadex.xsd.client_interface.service._4.MsgSendSynchronousMessageRequest;

import com.sun.net.httpserver.HttpServer;

import de.osci.helper.Tools;
import de.osci.osci12.common.DialogHandler;
import de.osci.osci12.messageparts.Content;
import de.osci.osci12.messageparts.ContentContainer;
import de.osci.osci12.messagetypes.GetMessageId;
import de.osci.osci12.messagetypes.InitDialog;
import de.osci.osci12.messagetypes.StoreDelivery;
import de.osci.osci12.roles.Addressee;
import de.osci.osci12.roles.Intermed;
import de.osci.osci12.roles.Originator;
import de.osci.osci12.samples.impl.HttpTransport;
import de.osci.osci12.samples.impl.crypto.PKCS12Decrypter;
import de.osci.osci12.samples.impl.crypto.PKCS12Signer;

/**
 * Mock-Server B über seine Dienste und seinen Endpunkt (H2 im Speicher, zufälliger Port).
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.datasource.url=jdbc:h2:mem:mockserverb")
public class MockServerBTest {

	/**
	 * Namespace of the client-interface request and response elements; soap() puts every request
	 * element in it.
	 */
	static final String SVC = "http://nordadex.org/xsd/client_interface/service/4";
	/**
	 * Path of the tender id inside a subscription request, written from Envelope without prefixes.
	 * It serves as the path of the rules below and must also appear among the leaves of the path
	 * tree built for a filter.
	 */
	static final String TENDER_ID = "/Envelope/Body/msgSubscriptionRequest/TenderID";
	/**
	 * soap() picks the request element with OperationType.ordinal(), so this list must follow the
	 * declaration order of that enum. Reordering or adding constants shifts which element each
	 * operation sends.
	 */
	static final List<String> REQUESTS = Arrays.asList("msgSubscriptionRequest", "msgGetTenderIDsRequest", "msgGetMessagesRequest",
		"msgGetDocumentRequest", "msgSendMessageRequest", "msgGetOSCITransferIDRequest", "msgSendSynchronousMessageRequest");

	/**
	 * Filled with the free port chosen through WebEnvironment.RANDOM_PORT; soap() and get() build
	 * their URLs from it.
	 */
	@LocalServerPort int port;
	@Inject TestingContextService contexts;
	@Inject TestingContextValidation contextValidation;
	@Inject TestingConfigurationService configurations;
	@Inject TestingConfigurationRepository configurationRepository;
	@Inject FilterService filters;
	@Inject RuleService rules;
	@Inject CompositionValidator validator;
	@Inject ResponseService responses;
	@Inject ResponseBuilder responseBuilder;
	@Inject EnrollmentService enrollment;
	@Inject OsciService osci;
	@Inject OsciMessageService osciMessages;
	@Inject OsciMessageContentRepository osciMessageContents;
	@Inject AttachmentHolderService attachmentHolder;

	/**
	 * ENROLLMENT is skipped because it is served by the /xvg servlet, not the SOAP endpoint.
	 * GET_DOCUMENT gets a full msgGetDocumentResponse, while the other operations get a bare
	 * <default> element.
	 */
	@Test
	public void answersByDefaultAndByFilter() throws Exception {
		for (OperationType op : OperationType.values()) {
			if (op != OperationType.ENROLLMENT) {
				setResponse(responses.findDefaultResponse(active(op)), envelope(op == OperationType.GET_DOCUMENT
					? "<msgGetDocumentResponse xmlns='" + SVC + "'><ResponseStatus><OK xmlns='http://nordadex.org/documents/xsd/4'>default-" + op + "</OK></ResponseStatus></msgGetDocumentResponse>"
					: "<default>" + op + "</default>"));
				// Example: for SUBSCRIBE the answer must contain "default>SUBSCRIBE" (from
				// <default>SUBSCRIBE</default>); for GET_DOCUMENT it must contain
				// "default-GET_DOCUMENT" (the OK text).
				assertTrue(op.name(), soap(op, "", false).contains("default" + (op == OperationType.GET_DOCUMENT ? "-" : ">") + op));
			}
		}
		// The filter's response is set before the rule exists. Until the composition is saved, the
		// filter has no rule to match.
		final FilterDTO filter = newFilter(active(OperationType.SUBSCRIBE), "Tender T-1");
		setResponse(filters.getResponseDTObyFilterId(filter.getId()), envelope("<byFilter/>"));
		final RuleDTO rule = rules.add(new RuleDTO(null, TENDER_ID, ConditionType.EQUALS, "T-1"), filter.getId());
		// A composition made of one rule id alone means the filter matches exactly when that rule
		// holds. The rule must be added first, because only then is its id known.
		filter.setRuleComposition(String.valueOf(rule.getId().getValue()));
		filters.save(filter);

		// The same matching request is sent as plain SOAP and as MTOM multipart, and both must
		// select the filter. T-2 falls back to the default response, and so does T-1 once the
		// filter is deleted.
		assertTrue(soap(OperationType.SUBSCRIBE, "<TenderID>T-1</TenderID>", false).contains("<byFilter/>"));
		assertTrue(soap(OperationType.SUBSCRIBE, "<TenderID>T-1</TenderID>", true).contains("<byFilter/>"));
		assertTrue(soap(OperationType.SUBSCRIBE, "<TenderID>T-2</TenderID>", false).contains("<default>SUBSCRIBE</default>"));
		filters.delete(filters.loadFilter(filter.getId()));
		assertTrue(soap(OperationType.SUBSCRIBE, "<TenderID>T-1</TenderID>", false).contains("<default>SUBSCRIBE</default>"));
	}

	@Test
	public void getDocumentSendsStoredAttachmentAsMtom() throws Exception {
		final MsgGetDocumentResponse document = new MsgGetDocumentResponse();
		document.setResponseStatus(new ResponseDocumentType());
		document.getResponseStatus().setOK("OK");
		document.setDocument(attachment("DOC-1", "stored attachment bytes"));
		final ResponseDTO response = responseBuilder.createResponseDTO(document);
		// Reusing the id of the existing default GET_DOCUMENT response makes the save update that
		// response in place.
		response.setId(responses.findDefaultResponse(active(OperationType.GET_DOCUMENT)).getId());
		responses.updateResponseAndSaveAttachments(response, UiOperationType.GET_DOCUMENT);

		final String answer = soap(OperationType.GET_DOCUMENT, "<ID>DOC-1</ID>", false);
		// soap() puts the content type in front of the body, so startsWith checks for an MTOM
		// answer. The stored bytes must then appear raw in their own MIME part, between the blank
		// line after the part headers and the closing CRLF, and be referenced by xop:Include.
		assertTrue(answer, answer.startsWith("multipart/related") && answer.contains("AttachmentID>DOC-1<") && answer.contains("xop:Include")
			&& answer.contains("\r\n\r\nstored attachment bytes\r\n"));
	}

	@Test
	public void enrollmentServletAnswersPerFilterOrDefault() throws Exception {
		final TestingConfigurationId config = active(OperationType.ENROLLMENT);
		// The default response answers every /xvg request that no filter takes.
		setResponse(responses.findDefaultResponse(config), "default-enrollment");
		enrollment.newEnrollmentFilter(config);
		final EnrollmentFilterDTO filter = last(enrollment.findEnrollmentFiltersByTestingConfiguration(config));
		filter.setLocation("/xvg/tender-1");
		enrollment.save(filter);
		setResponse(enrollment.getResponseDTObyFilterId(filter.getId()), "<wsdl:definitions/>");

		// The test expects the filter's source client (MPBC on a new filter, see
		// enrollmentFilters) to take only the WSDL Accept header. text/html and any other path get
		// the default; after switching to OTHER, text/html also gets the filter's answer.
		assertEquals("<wsdl:definitions/>", get("/xvg/tender-1", "application/wsdl+xml"));
		assertEquals("default-enrollment", get("/xvg/tender-1", "text/html"));
		assertEquals("default-enrollment", get("/xvg/tender-2", "application/wsdl+xml"));
		filter.setSourceClient(SourceClient.OTHER);
		enrollment.save(filter);
		assertEquals("<wsdl:definitions/>", get("/xvg/tender-1", "text/html"));
		enrollment.delete(filter);
	}

	@Test
	public void testingContexts() {
		final TestingContextDTO original = contexts.findActiveOrCreateNewContext();
		final TestingContextDTO context = newContext("context-test");
		// A name clashes with any other holder (here an empty DTO) but not with the context that
		// already carries it.
		assertTrue(contextValidation.nameExists("context-test", new TestingContextDTO()));
		assertFalse(contextValidation.nameExists("context-test", context));
		// Creating a context must create a testing configuration for every operation type.
		for (OperationType op : OperationType.values()) {
			assertNotNull(op.name(), configurations.getTestingConfiguration(op, context.getId()));
		}
		newFilter(configurations.getTestingConfiguration(OperationType.SUBSCRIBE, context.getId()), "Filter");

		contexts.setActive(context);
		assertEquals("context-test", contexts.findActive().getName());
		// Activating one context must deactivate the others, so exactly one context stays active.
		assertEquals(1, contexts.findAll().stream().filter(TestingContextDTO::getActive).count());
		contexts.setActive(original);
		assertEquals(original.getId(), contexts.findActive().getId());

		contexts.delete(context);
		assertFalse(contexts.findAll().stream().anyMatch(c -> c.getId().equals(context.getId())));
		// Deleting a context must also remove its testing configurations.
		assertNull(configurationRepository.findByOperationTypeAndTestingContextId(OperationType.SUBSCRIBE, context.getId().getValue()));
	}

	@Test
	public void filtersAndRules() {
		final TestingContextDTO context = newContext("context-filters");
		final TestingConfigurationId config = configurations.getTestingConfiguration(OperationType.SUBSCRIBE, context.getId());
		final FilterDTO first = newFilter(config, "Filter");
		newFilter(config, "Filter");
		newFilter(config, "Filter");
		filters.duplicate(first);
		// Names that repeat get " (n)" appended, a duplicate gets " - Kopie", and each new filter
		// takes the next order number.
		assertEquals(Arrays.asList("Filter:1", "Filter (2):2", "Filter (3):3", "Filter - Kopie:4"), filterNames(config));

		// Trace: moving Kopie:4 up swaps it with (3), giving Filter, (2), Kopie, (3). Moving
		// Filter down gives (2), Filter, Kopie, (3). Deleting (2) renumbers to Filter:1, Kopie:2,
		// (3):3. Moving the top filter up then changes nothing, as the next assert shows.
		filters.updateOrderNumber(last(filters.findFiltersByTestingConfiguration(config)), OrderNumberChangeType.MOVE_UP);
		assertEquals(Arrays.asList("Filter:1", "Filter (2):2", "Filter - Kopie:3", "Filter (3):4"), filterNames(config));
		filters.updateOrderNumber(filters.findFiltersByTestingConfiguration(config).get(0), OrderNumberChangeType.MOVE_DOWN);
		filters.delete(filters.findFiltersByTestingConfiguration(config).get(0));
		filters.updateOrderNumber(filters.findFiltersByTestingConfiguration(config).get(0), OrderNumberChangeType.MOVE_UP);
		assertEquals(Arrays.asList("Filter:1", "Filter - Kopie:2", "Filter (3):3"), filterNames(config));

		final RuleDTO rule = rules.add(new RuleDTO(null, TENDER_ID, ConditionType.CONTAINS, "T-"), first.getId());
		final Long id = rule.getId().getValue();
		// A CONTAINS rule becomes an XPath contains() on the text of its path, and a composition
		// replaces each rule id with that rule's expression.
		assertEquals("contains(" + TENDER_ID + "/text(), 'T-')", rules.getRuleExpression(rule.getId()));
		assertEquals("not(contains(" + TENDER_ID + "/text(), 'T-'))", filters.getFilterExpression("not(" + id + ")"));
		rule.setConditionType(ConditionType.NOT_EQUALS);
		rules.save(rule);
		// save() updates the rule in place, so the filter still has one rule, now with the new
		// condition.
		assertEquals(1, rules.findByFilter(first.getId()).size());
		assertEquals(ConditionType.NOT_EQUALS, rules.findByFilter(first.getId()).get(0).getConditionType());
		first.setRuleComposition("not(" + id + ")");
		filters.save(first);
		// Duplicating a filter copies its rules with new ids and rewrites the copy's composition
		// to refer to those new ids, not the original's.
		filters.duplicate(first);
		final FilterDTO copy = last(filters.findFiltersByTestingConfiguration(config));
		assertEquals("not(" + rules.findByFilter(copy.getId()).get(0).getId().getValue() + ")", copy.getRuleComposition());
		final List<Long> ids = Arrays.asList(id);
		// Validation is checked against the list of rule ids the filter owns. An id outside it,
		// such as id + 1000, gives INVALID_RULE.
		assertEquals(VALID, validator.validate("(" + id + " or " + id + ") and " + id, ids).getStatus());
		assertEquals(PREMATURE_END, validator.validate(id + " and", ids).getStatus());
		assertEquals(INVALID_SYNTAX, validator.validate(id + " " + id, ids).getStatus());
		assertEquals(MISSING_BRACKETS_RIGHT, validator.validate("(" + id, ids).getStatus());
		assertEquals(MISSING_BRACKETS_LEFT, validator.validate(id + ")", ids).getStatus());
		assertEquals(INVALID_RULE, validator.validate(String.valueOf(id + 1000), ids).getStatus());
		assertEquals(INVALID_OPERAND, validator.validate("x", ids).getStatus());
		assertEquals(ID_NOT_AVAILABLE, validator.validate("d", ids).getStatus());

		// The path tree of a filter starts at Envelope, and one of its leaf paths must equal the
		// rule path TENDER_ID.
		final PathTreeNode tree = rules.getPathTree(first.getId());
		assertEquals("Envelope", tree.getTagName());
		assertTrue(leaves(tree).contains(TENDER_ID));
		rules.delete(rule);
		assertTrue(rules.findByFilter(first.getId()).isEmpty());
		contexts.delete(context);
	}

	@Test
	public void enrollmentFilters() {
		final TestingContextDTO context = newContext("context-enrollment");
		final TestingConfigurationId config = configurations.getTestingConfiguration(OperationType.ENROLLMENT, context.getId());
		for (int i = 0; i < 3; i++) {
			enrollment.newEnrollmentFilter(config);
		}
		List<EnrollmentFilterDTO> list = enrollment.findEnrollmentFiltersByTestingConfiguration(config);
		assertEquals("/xvg/*", list.get(0).getLocation());
		assertEquals(SourceClient.MPBC, list.get(0).getSourceClient());
		// Three filters hold order numbers 1 to 3, so a number above 2 exists.
		assertTrue(enrollment.existsHigherOrderNumberForTestingConfiguration(2L, config.getValue()));
		final Long third = list.get(2).getId().getValue();
		// Trace: moving the third filter up puts it in second place, giving A, C, B. Moving A up
		// changes nothing, since it is already first. Deleting A renumbers the rest to C:1, B:2,
		// so the third filter ends first.
		enrollment.updateOrderNumber(list.get(2), OrderNumberChangeType.MOVE_UP);
		list = enrollment.findEnrollmentFiltersByTestingConfiguration(config);
		assertEquals(third, list.get(1).getId().getValue());
		enrollment.updateOrderNumber(list.get(0), OrderNumberChangeType.MOVE_UP);
		enrollment.delete(list.get(0));
		list = enrollment.findEnrollmentFiltersByTestingConfiguration(config);
		assertEquals(Arrays.asList(1L, 2L), list.stream().map(EnrollmentFilterDTO::getOrderNumber).collect(Collectors.toList()));
		assertEquals(third, list.get(0).getId().getValue());
		contexts.delete(context);
	}

	@Test
	public void osciServersPullDeliveries() throws Exception {
		// Port 0 makes the Intermediary bind a free loopback port, read back through getAddress().
		final HttpServer intermediary = Intermediary.start(0);
		try {
			// The same PKCS#12 serves as the user's signing and cipher identity, both in the
			// server configuration and in deliver().
			final byte[] p12 = userP12("1234");
			final OsciServerDTO server = new OsciServerDTO();
			server.setDescription("stand-in");
			server.setUri("http://127.0.0.1:" + intermediary.getAddress().getPort() + "/osci");
			server.setUserCertificate(p12);
			server.setUserPin("1234");
			// The server's intermediary certificate is the service's standard one. deliver() also
			// uses it for the Intermed role.
			server.setServerCertificate(osci.getStandardIntermedCert());
			osci.save(server);
			final OsciServerDTO saved = last(osci.findAll());
			assertEquals("stand-in", saved.getDescription());
			osci.testConnection(saved);

			// deliver() addresses the user's own certificate. The Intermediary files deliveries by
			// the addressee's cipher key and fetches by the originator's, so the server's pull
			// finds this delivery.
			deliver(saved, offer("primary bytes", "secondary bytes"));
			osci.pullProcessCardBundles(saved);
			// The Intermediary marks a fetched delivery, so the second pull gets "no delivery" and
			// must not store anything more; one message is expected.
			osci.pullProcessCardBundles(saved);
			final List<OsciMessageDTO> messages = osciMessages.findByOsciServer(saved);
			assertEquals(1, messages.size());
			assertTrue(messages.get(0).getContent().contains("OfferMessage"));
			assertNotNull(messages.get(0).getCreation());
			// The primary content holds the bytes of the attachment named as the offer's primary
			// container, and the secondary content keeps the attachment id SEC.
			assertEquals("primary bytes", new String(osciMessages.findOsciMessageContentStringByOsciMessageId(messages.get(0).getId(), true).getAttachment()));
			assertEquals("SEC", osciMessages.findOsciMessageContentStringByOsciMessageId(messages.get(0).getId(), false).getAttachmentId());
			// Removing only the secondary content must leave the message and its primary content
			// in place.
			osciMessageContents.delete(osciMessageContents.findByOsciMessageIdAndPrimary(messages.get(0).getId().getValue(), false));
			assertEquals(1, osciMessages.findByOsciServer(saved).size());
			assertNotNull(osciMessages.findOsciMessageContentStringByOsciMessageId(messages.get(0).getId(), true));

			osci.deleteOsciMessagesAndServer(saved);
			// The test expects no other OSCI server in the shared database. Deleting this one must
			// also delete its messages.
			assertTrue(osci.findAll().isEmpty());
		} finally {
			// Stopped in finally so the server and its port are released even when an assertion
			// fails.
			intermediary.stop(0);
		}
	}

	@Test
	public void decryptsWhatItEncryptsForAnEllipticCurveCertificate() throws Exception {
		// Security.addProvider returns -1 without error when BouncyCastle is already installed, so
		// repeated runs are harmless.
		Security.addProvider(new BouncyCastleProvider());
		final KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(new ECGenParameterSpec("secp256r1"));
		final KeyPair keys = generator.generateKeyPair();
		// A self-signed secp256r1 certificate is built around the key pair. The hybrid container
		// made for it must open with the matching private key back to the same text.
		final byte[] container = Cryptography.encryptHybrid("offer".getBytes(), certificate(keys, "SHA256withECDSA"));
		assertEquals("offer", new String(Cryptography.decryptHybrid(new PKCS7EncryptedData(container), keys.getPrivate())));
	}

	@Test
	public void attachmentHolderKeepsAttachmentsAddedConcurrently() throws Exception {
		// Four threads each add 50000 attachments with ids "thread-index", all at the same time.
		final List<Thread> threads = IntStream.range(0, 4).mapToObj(t -> new Thread(() -> IntStream.range(0, 50000)
			.forEach(i -> attachmentHolder.addAttachment(new TempAttachmentDTO(t + "-" + i, in(new byte[0])))))).collect(Collectors.toList());
		threads.forEach(Thread::start);
		for (Thread thread : threads) {
			thread.join();
		}
		// Rebuilds the same 200000 ids. For example, i = 123456 gives "2-23456". Every id must
		// come back with a stream, so none was lost to a concurrent add.
		final List<String> ids = IntStream.range(0, 200000).mapToObj(i -> i / 50000 + "-" + i % 50000).collect(Collectors.toList());
		assertTrue(attachmentHolder.getAttachments(ids).stream().allMatch(attachment -> attachment.getInputStream() != null));
		// Removes everything added, so the holder does not keep 200000 entries for the other
		// tests.
		ids.forEach(attachmentHolder::remove);
	}

	/**
	 * Testing configuration of the operation in the currently active context.
	 */
	private TestingConfigurationId active(OperationType op) {
		return configurations.getActiveTestingContextByOperationType(op).getId();
	}

	/**
	 * save() returns nothing used here, so the context is looked up by name. This requires names
	 * that are unique among all contexts.
	 */
	private TestingContextDTO newContext(String name) {
		final TestingContextDTO dto = new TestingContextDTO();
		dto.setName(name);
		dto.setActive(false);
		contexts.save(dto);
		return contexts.findAll().stream().filter(c -> name.equals(c.getName())).findFirst().get();
	}

	/**
	 * newFilter returns nothing used, so the new filter is taken as the last one listed. This
	 * relies on the list being ordered by order number with new filters appended.
	 */
	private FilterDTO newFilter(TestingConfigurationId config, String name) {
		filters.newFilter(config, name);
		return last(filters.findFiltersByTestingConfiguration(config));
	}

	/**
	 * Renders each filter as "description:orderNumber", for example "Filter (2):2".
	 */
	private List<String> filterNames(TestingConfigurationId config) {
		return filters.findFiltersByTestingConfiguration(config).stream().map(f -> f.getDescription() + ":" + f.getOrderNumber())
			.collect(Collectors.toList());
	}

	/**
	 * Collects the XPath of every leaf of the path tree, depth first.
	 */
	private static List<String> leaves(PathTreeNode node) {
		return node.getChildren().isEmpty() ? Arrays.asList(node.getXpath())
			: node.getChildren().stream().flatMap(c -> leaves(c).stream()).collect(Collectors.toList());
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty list.
	 */
	private static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}

	private void setResponse(ResponseDTO response, String text) {
		response.setResponse(text);
		responses.updateResponseAndSaveAttachments(response, null);
	}

	/**
	 * Uses the SOAP 1.2 envelope namespace, matching the application/soap+xml content type soap()
	 * sends.
	 */
	private static String envelope(String body) {
		return "<soap:Envelope xmlns:soap='http://www.w3.org/2003/05/soap-envelope'><soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private String soap(OperationType op, String content, boolean mtom) throws IOException {
		final String element = REQUESTS.get(op.ordinal());
		final HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/webservice/nordadex-client-interface").openConnection();
		connection.setDoOutput(true);
		// Every request carries a WS-Security header with mustUnderstand set to true. The server
		// must still answer, although it does not process that header.
		String request = envelope("<" + element + " xmlns='" + SVC + "'>" + content + "</" + element + ">").replace("<soap:Body>",
			"<soap:Header><Security soap:mustUnderstand='true' xmlns='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'/></soap:Header><soap:Body>");
		if (mtom) { // wie der Test-Client: SOAP-Teil einer multipart/related-Nachricht
			// The start parameter "<r>" names the part whose Content-ID is <r>, so the server
			// finds the SOAP envelope in the multipart body.
			connection.setRequestProperty("Content-Type", "multipart/related; type=\"application/xop+xml\"; boundary=\"B\"; start=\"<r>\"");
			request = "--B\r\nContent-Type: application/xop+xml; type=\"application/soap+xml\"\r\nContent-ID: <r>\r\n\r\n" + request + "\r\n--B--\r\n";
		} else {
			connection.setRequestProperty("Content-Type", "application/soap+xml; charset=UTF-8");
		}
		connection.getOutputStream().write(request.getBytes("UTF-8"));
		// The response content type comes first, followed by a newline and the body. Callers check
		// the type with startsWith.
		return connection.getContentType() + "\n" + IOUtils.toString(connection.getInputStream(), "UTF-8");
	}

	private String get(String path, String accept) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// The Accept header alone lets the enrollment test tell WSDL requests from browser
		// requests on the same path.
		connection.setRequestProperty("Accept", accept);
		return IOUtils.toString(connection.getInputStream(), "UTF-8");
	}

	private static Attachment attachment(String id, String data) {
		final Attachment attachment = new Attachment();
		attachment.setAttachmentID(id);
		attachment.setFilename(id + ".bin");
		attachment.setAttachmentData(new AttachmentMIMEType());
		// The attachment data is a stream-backed DataHandler over the UTF-8-less default bytes of
		// the given text.
		attachment.getAttachmentData().setAttachmentMTOM(new DataHandler(new InputStreamDataSource(new ByteArrayInputStream(data.getBytes()))));
		return attachment;
	}

	private static String offer(String primary, String secondary) {
		final MsgSendSynchronousMessageRequest request = new MsgSendSynchronousMessageRequest();
		request.setOfferMessage(new OfferMessageType());
		request.getOfferMessage().setDocument(new OfferDocumentType());
		request.getOfferMessage().getDocument().setOfferObject(new SubmissionContainers());
		// The primary and secondary containers name the attachments PRI and SEC. The OSCI test
		// checks its stored contents by these names.
		request.getOfferMessage().getDocument().getOfferObject().setPrimaryContainer("PRI");
		request.getOfferMessage().getDocument().getOfferObject().setSecondaryContainer("SEC");
		request.getOfferMessage().getAttachments().addAll(Arrays.asList(attachment("PRI", primary), attachment("SEC", secondary)));
		final ByteArrayOutputStream xml = new ByteArrayOutputStream();
		JAXB.marshal(request, xml);
		return new String(xml.toByteArray());
	}

	/** Stellt dem Nutzer des OSCI-Servers (Adressat = sein Zertifikat) über den Intermediär eine Nachricht zu. */
	private static void deliver(OsciServerDTO server, String content) throws Exception {
		final Originator originator = new Originator(new PKCS12Signer(in(server.getUserCertificate()), server.getUserPin()),
			new PKCS12Decrypter(in(server.getUserCertificate()), server.getUserPin()));
		// The intermediary role takes the server's configured certificate and URI, so the delivery
		// goes to the same Intermediary the server pulls from.
		final DialogHandler dialog = new DialogHandler(originator,
			new Intermed(null, Tools.createCertificate(server.getServerCertificate()), new URI(server.getUri())), new HttpTransport());
		// InitDialog comes first so the Intermediary knows the conversation. GetMessageId then
		// yields an id that storeDelivery accepts only once.
		new InitDialog(dialog).send();
		final StoreDelivery delivery = new StoreDelivery(dialog, new Addressee(null, originator.getCipherCertificate()),
			new GetMessageId(dialog).send().getMessageId());
		final ContentContainer container = new ContentContainer();
		container.addContent(new Content(content));
		delivery.addContentContainer(container);
		delivery.send();
	}

	private static InputStream in(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	private static byte[] userP12(String pin) throws Exception {
		final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// RSA with 2048 bits, so the Intermediary takes the key-transport branch when it encrypts
		// for this user.
		generator.initialize(2048);
		final KeyPair keys = generator.generateKeyPair();
		final X509Certificate certificate = certificate(keys, "SHA256withRSA");
		final KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		// One key entry "user" with its self-signed certificate. The entry and the whole store are
		// protected by the same PIN.
		store.setKeyEntry("user", keys.getPrivate(), pin.toCharArray(), new X509Certificate[] { certificate });
		final ByteArrayOutputStream p12 = new ByteArrayOutputStream();
		store.store(p12, pin.toCharArray());
		return p12.toByteArray();
	}

	private static X509Certificate certificate(KeyPair keys, String signatureAlgorithm) throws Exception {
		final X500Name name = new X500Name("CN=Test User");
		// Self-signed, since issuer and subject are both CN=Test User, with serial 1. It is valid
		// from now for one day (86400000 ms = 24 h).
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(),
			new Date(System.currentTimeMillis() + 86400000L), name, keys.getPublic()).build(new JcaContentSignerBuilder(signatureAlgorithm).build(keys.getPrivate())));
	}
}
