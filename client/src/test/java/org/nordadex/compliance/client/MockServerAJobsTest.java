/*
 * Runs each job of the client end to end against mock server A. A class-level setup unpacks the
 * mock's jar, starts it as a separate JVM and waits until its enrollment URL answers. The first
 * test setup enrolls once through the Wicket page and keeps the tester and the enrolled user in
 * static fields, so all later tests share that enrollment and session. Each test drives pages
 * through WicketTester or calls services directly, then checks the stored requests, messages,
 * attachments and exports. The context is reset before every test, and one test puts the platform
 * and user back in a finally block.
 */
package org.nordadex.compliance.client;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

import com.sun.net.httpserver.HttpServer;
import de.osci.helper.Tools;
import de.osci.osci12.common.DialogHandler;
import de.osci.osci12.messagetypes.FetchDelivery;
import de.osci.osci12.messagetypes.ResponseToFetchDelivery;
import de.osci.osci12.roles.Intermed;
import de.osci.osci12.roles.Originator;
import de.osci.osci12.samples.impl.crypto.PKCS12Decrypter;
import de.osci.osci12.samples.impl.crypto.PKCS12Signer;

import org.apache.commons.io.IOUtils;
import org.apache.wicket.Page;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyAgreeEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.PageRequest;
import org.springframework.test.context.junit4.SpringRunner;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.RequestMessageType;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.api.domain.enrollment.Status;
import org.nordadex.compliance.client.administration.context.service.ContextService;
import org.nordadex.compliance.client.administration.enrollment.EnrollmentService;
import org.nordadex.compliance.client.administration.enrollment.domain.Enrollment;
import org.nordadex.compliance.client.administration.enrollment.domain.EnrollmentStepRecord;
import org.nordadex.compliance.client.administration.enrollment.web.EnrollmentPage;
import org.nordadex.compliance.client.administration.platform.service.PlatformService;
import org.nordadex.compliance.client.administration.platform.service.PlatformUserService;
import org.nordadex.compliance.client.base.domain.PlatformAndUser;
import org.nordadex.compliance.client.boot.TestClientBooter;
import org.nordadex.compliance.client.crypto.CertificateGenerateExtension;
import org.nordadex.compliance.client.crypto.Cryptography;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.usecase.domain.Attachment;
import org.nordadex.compliance.client.persistence.usecase.domain.BusinessMessage;
import org.nordadex.compliance.client.persistence.usecase.repository.CertificateItemRepository;
import org.nordadex.compliance.client.persistence.usecase.repository.RequestRepository;
import org.nordadex.compliance.client.usecase.base.message.service.MessageRecordDetailsService;
import org.nordadex.compliance.client.usecase.base.messageprocessing.domain.RequestDetailsDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.AttachmentService;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.RequestService;
import org.nordadex.compliance.client.usecase.base.osci.domain.OsciTransportDetailsDTO;
import org.nordadex.compliance.client.usecase.base.osci.service.HttpTransport;
import org.nordadex.compliance.client.usecase.base.osci.service.OsciTransportService;
import org.nordadex.compliance.client.usecase.getdocument.web.AbstractAjaxDownloadBehaviour;
import org.nordadex.compliance.client.usecase.getdocument.web.GetDocumentPage;
import org.nordadex.compliance.client.usecase.getmessages.web.GetMessagesPage;
import org.nordadex.compliance.client.usecase.getoscitransferid.service.GetOsciTransferIdService;
import org.nordadex.compliance.client.usecase.getoscitransferid.web.GetOsciTransferIdPage;
import org.nordadex.compliance.client.usecase.gettenderids.web.GetTenderIdsPage;
import org.nordadex.compliance.client.usecase.overview.businessmessage.web.BusinessMessageDetailsPanel;
import org.nordadex.compliance.client.usecase.overview.service.RequestsToZipExporter;
import org.nordadex.compliance.client.usecase.overview.web.HistoryFilter;
import org.nordadex.compliance.client.usecase.overview.web.HistoryPage;
import org.nordadex.compliance.client.usecase.overview.web.model.AttachmentModelResourceStream;
import org.nordadex.compliance.client.usecase.overview.web.model.LoadableAttachmentModel;
import org.nordadex.compliance.client.usecase.sendmessage.web.OsciTransportPage;
import org.nordadex.compliance.client.usecase.sendmessage.web.SendMessagePage;
import org.nordadex.compliance.client.usecase.subscribe.web.SubscribePage;
import org.nordadex.compliance.osci.Intermediary;

/**
 * Each job of the client against mock server A, which runs as its own process from the server module's jar (its class path
 * stays apart) on 8081: the port its enrollment WSDL names.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = TestClientBooter.class, properties = "spring.datasource.url=jdbc:h2:mem:jobs;DB_CLOSE_ON_EXIT=FALSE")
public class MockServerAJobsTest {

	/**
	 * MOCK is the base URL of mock A, from which every enrollment URL and web service port below
	 * is built. TENDER is the tendering procedure that the tests subscribe to and that the mock's
	 * responses name.
	 */
	private static final String MOCK = "http://localhost:8081/xvg/", TENDER = "88ca545a-e89a-4fd7-89d4-5721cd222c26";
	/**
	 * Wicket component paths of the send button and of the attachment panel, shared by the pages
	 * that send requests.
	 */
	private static final String SUBMIT = "requestResponsePanel:form:requestContainer:submit";
	private static final String ATTACH = "attachments:addCategorizedAttachmentsPanel:";
	/**
	 * These are static so that the mock process, the tester and the enrolled user outlive single
	 * test instances, because JUnit 4 creates a new instance for each test method.
	 */
	private static Process mockA;
	private static WicketTester tester;
	private static PlatformUserDTO user;

	/**
	 * Injected into each test instance by the Spring runner from the application context, which
	 * the test framework caches across the tests of this class.
	 */
	@Inject private TestClientApplication application;
	@Inject private PlatformService platformService;
	@Inject private PlatformUserService userService;
	@Inject private ContextService contextService;
	@Inject private EnrollmentService enrollmentService;
	@Inject private RequestService requestService;
	@Inject private MessageRecordDetailsService recordService;
	@Inject private CertificateItemRepository certificates;
	@Inject private AttachmentService attachmentService;
	@Inject private RequestsToZipExporter exporter;
	@Inject private OsciTransportService osciService;
	@Inject private GetOsciTransferIdService transferIdService;
	@Inject private RequestRepository requestRepository;

	@BeforeClass
	public static void startMockA() throws Exception {
		// Binding and releasing the port first makes a port that is already taken fail right here.
		// Otherwise the loop below would poll whatever already listens there.
		new ServerSocket(8081).close(); // fails here if another program holds the port
		// run from the unpacked jar, so that its stub files are files (as under spring-boot:run)
		File dir = new File("target/mockA");
		// The mockA.jar system property gives the path of the jar. Each entry is written under
		// target/mockA, with parent directories created as needed, so the class path can point at
		// the unpacked tree.
		try (ZipInputStream jar = new ZipInputStream(new FileInputStream(System.getProperty("mockA.jar")))) {
			for (ZipEntry entry; (entry = jar.getNextEntry()) != null;) {
				File file = new File(dir, entry.getName());
				file.getParentFile().mkdirs();
				if (!entry.isDirectory()) {
					// ZipInputStream reports end of stream at the end of each entry, so this
					// copies exactly the current entry. REPLACE_EXISTING lets a rerun overwrite an
					// earlier unpack.
					Files.copy(jar, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// mockA.jvm holds JVM options separated by single spaces. The java binary, -cp and the
		// directory are inserted at index 0 ahead of those options, so the command becomes: java
		// -cp target/mockA <options> JarLauncher.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("mockA.jvm").split(" ")));
		command.addAll(0, Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", dir.getPath()));
		// Spring Boot's JarLauncher starts the application from the exploded jar directory on the
		// class path.
		command.add("org.springframework.boot.loader.JarLauncher");
		// Standard output and errors both go to target/mockA.log, which the failure message below
		// points to.
		mockA = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/mockA.log")).start();
		// Polls once a second until the enrollment URL answers 200. The assertion fails once i
		// reaches 120, or as soon as the process has exited, so the wait is bounded at about two
		// minutes.
		for (int i = 0; !answers(MOCK + "enrollment/" + TENDER); i++) {
			assertTrue("mock A did not start, see target/mockA.log", i < 120 && mockA.isAlive());
			Thread.sleep(1000);
		}
	}

	private static boolean answers(String url) {
		try {
			// Only HTTP 200 counts. Other codes come back without an exception and yield false.
			return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200;
		} catch (IOException e) {
			// I/O errors, such as a refused connection while the mock is still starting, count as
			// not answering.
			return false;
		}
	}

	@AfterClass
	public static void stopMockA() throws InterruptedException {
		// destroy asks the process to end and waitFor blocks until it has, so the class does not
		// finish while the mock still runs.
		mockA.destroy();
		mockA.waitFor();
	}

	@Before
	public void enrolled() {
		// Enrolls only before the first test. The tester is static, so later tests reuse its
		// session with the platform and user set here.
		if (tester == null) {
			tester = new WicketTester(application);
			assertEquals("[SUCCESS, SUCCESS, SUCCESS, SUCCESS]", enroll(MOCK + "enrollment/" + TENDER).toString());
			// These lookups rely on the enrollment having stored a platform under MOCK's
			// webservice-mock port and a user named user.
			PlatformDTO platform = platformService.findPlatformByWsPort(MOCK + "webservice-mock");
			user = userService.findByUsernameAndPlatform("user", platform);
			session().setPlatformAndUser(new PlatformAndUser(platform, user));
		}
		// Runs before every test and resets the context to jobs, because several tests switch to
		// contexts of their own.
		session().setContext(contextService.findByNameAndPlatformUser("jobs", user));
	}

	private static TestClientSession session() {
		return (TestClientSession) tester.getSession();
	}

	/** fills in the enrollment page and runs the enrollment; the status of each step */
	private List<Status> enroll(String url) {
		return enroll(url, "password");
	}

	/**
	 * Runs the enrollment by its Ajax button, then reads the Enrollment from the result panel's
	 * model. The statuses come in the order of its step records.
	 */
	private List<Status> enroll(String url, String password) {
		tester.startPage(EnrollmentPage.class);
		FormTester form = tester.newFormTester("enrollmentPanel:form");
		form.setValue("enrollmentUrl", url);
		form.setValue("enrollmentUserData:username", "user");
		form.setValue("enrollmentUserData:password", password);
		form.setValue("enrollmentUserData:contextName", "jobs");
		tester.executeAjaxEvent("enrollmentPanel:form:executeEnrollment", "click");
		Enrollment enrollment = (Enrollment) tester.getComponentFromLastRenderedPage("enrollmentResultPanel").getDefaultModelObject();
		return enrollment.getEnrollmentStepRecordList().stream().map(EnrollmentStepRecord::getStatus).collect(toList());
	}

	@Test
	public void enrollmentStoresPlatformUserAndContextAndShowsAnUnreachableUrlAndARefusalAsFailed() {
		// Checks the state left by the one-time enrollment in enrolled().
		assertEquals(MOCK + "webservice-mock", session().getPlatformAndUser().getPlatform().getWsPort());
		assertEquals("jobs", session().getContext().getName());
		// Nothing answers on port 1, so the first step fails, the three after it are skipped, and
		// the page shows the refused connection.
		assertEquals(Arrays.asList(Status.FAILURE, Status.SKIPPED, Status.SKIPPED, Status.SKIPPED), enroll("http://localhost:1/xvg/enrollment/" + TENDER));
		tester.assertContains("Connection refused");
		// With a wrong password the first three steps succeed and only the fourth fails, and the
		// page shows the subscription being refused.
		assertEquals(Arrays.asList(Status.SUCCESS, Status.SUCCESS, Status.SUCCESS, Status.FAILURE), enroll(MOCK + "enrollment/" + TENDER, "wrong"));
		tester.assertContains("subscription to " + TENDER + " refused: AUTHENTICATION_ERROR");
		// Ends with another successful enrollment using the right password.
		assertEquals("[SUCCESS, SUCCESS, SUCCESS, SUCCESS]", enroll(MOCK + "enrollment/" + TENDER).toString());
	}

	/** fills in the form of the page shown (if given), updates the request, sends it; the response shown */
	private String submit(String form, String... fieldsAndValues) {
		// A null form skips filling and updating, so the request is sent as the page prepared it.
		if (form != null) {
			FormTester formTester = tester.newFormTester(form);
			// fieldsAndValues alternates paths and values: ("a", "1", "b", "2") sets a to 1 and b
			// to 2. It therefore needs an even count.
			for (int i = 0; i < fieldsAndValues.length; i += 2) {
				formTester.setValue(fieldsAndValues[i], fieldsAndValues[i + 1]);
			}
			// Clicked after the fields are filled and before SUBMIT, so the send comes after the
			// form's update.
			tester.executeAjaxEvent(form + ":updateRequest", "click");
		}
		tester.executeAjaxEvent(SUBMIT, "click");
		// After the Ajax send, the response XML is read from the request panel's model, which is a
		// RequestDetailsDTO.
		return ((RequestDetailsDTO) tester.getComponentFromLastRenderedPage("requestResponsePanel").getDefaultModelObject()).getResponseXml();
	}

	private String send(Class<? extends Page> page, String form, String... fieldsAndValues) {
		tester.startPage(page);
		return submit(form, fieldsAndValues);
	}

	@Test
	public void subscribesGetsTheTenderIdsAndAnOsciTransferId() {
		// (?s) makes .* also match across line breaks in the multi-line XML.
		assertTrue(send(SubscribePage.class, "form", "radioChoiceContainer:tenderingProcedureId", TENDER)
				.matches("(?s).*<ns3:OK/>.*<TenderId>" + TENDER + "</TenderId>.*"));
		assertTrue(send(GetTenderIdsPage.class, null).matches("(?s).*msgGetTenderIDsResponse.*<TenderId>" + TENDER + ".*"));
		// A transfer id is matched as 36 hex digits and hyphens, the length of a UUID in its usual
		// text form.
		assertTrue(send(GetOsciTransferIdPage.class, "parameterForm", "tenderingProcedureId", TENDER, "radioChoiceContainer:itpMessageId", "m1")
				.matches("(?s).*<OSCITransferID>[-0-9a-f]{36}</OSCITransferID>.*"));
	}

	/** the business messages that the last request of the use case stored */
	private List<BusinessMessage> getMessages() {
		tester.startPage(GetMessagesPage.class);
		// Selects the radio choice at index 1 and fires its Ajax click before the form gets the
		// tender id.
		tester.newFormTester("form").select("radioChoiceContainer", 1);
		tester.executeAjaxEvent("form:radioChoiceContainer", "click");
		assertTrue(submit("form", "radioChoiceContainer:tenderingProcedureId", TENDER).contains("<ns3:OK/>"));
		// get(0) is the request just sent, because the requests come newest first, as the paging
		// test checks.
		Request request = requests(filter(session().getContext(), UseCaseType.GET_MESSAGES)).get(0);
		return recordService.findBusinessMessagesByRequestFilteredBy(request, new HistoryFilter());
	}

	@Test
	public void getsTheMessagesAndStoresThemWithTheCertificatesOfTheInvitations() {
		List<BusinessMessage> messages = getMessages();
		// Every business message type must appear at least once; extra or repeated types are
		// allowed.
		assertTrue(messages.stream().map(BusinessMessage::getType).collect(toList()).containsAll(Arrays.asList(BusinessMessageType.values())));
		for (BusinessMessage message : messages) {
			// Each invitation (ITT) must carry exactly three certificates, and every other type
			// none.
			assertEquals(message.getType() == BusinessMessageType.ITT ? 3 : 0, certificates.findByBusinessMessage(message).size());
		}
	}

	@Test
	public void getsADocumentThatTheUserDownloads() {
		tester.startPage(GetDocumentPage.class, new PageParameters().add("documentId", "c3013c49-7fee-4730-8d35-5d9616e9665c"));
		// The page fills its document id field from the page parameter.
		tester.assertModelValue("form:documentId", "c3013c49-7fee-4730-8d35-5d9616e9665c");
		assertTrue(submit(null).contains("<ns4:Filename>Dokument-c3013c49-7fee-4730-8d35-5d9616e9665c.pdf</ns4:Filename>"));
		// A browser would run the JavaScript in this Ajax answer to fetch the download URL.
		// WicketTester runs no JavaScript, so the next line invokes the panel's first download
		// behaviour directly.
		tester.clickLink("requestResponsePanel:form:responseContainer:downloadAttachment", true);
		tester.executeBehavior(tester.getComponentFromLastRenderedPage("requestResponsePanel").getBehaviors(AbstractAjaxDownloadBehaviour.class).get(0));
		// A PDF file starts with %PDF, and the attachment disposition carries the document's file
		// name.
		assertTrue(tester.getLastResponseAsString().startsWith("%PDF"));
		assertTrue(tester.getLastResponse().getHeader("Content-Disposition").contains("Dokument-c3013c49"));
	}

	@Test
	public void deletesAUserAndThenThePlatformWithTheDocumentsAndMessagesTheyGot() {
		// A request with no details, saved only to shift the ids, as the comment below says. Its
		// use case and date play no part in the checks.
		Request withoutDetails = new Request(UseCaseType.GET_DOCUMENT, new Date(), null, null);
		withoutDetails.setVersion(session().getVersion());
		requestRepository.save(withoutDetails); // from here on the ids of requests and of their details differ
		PlatformDTO platform = new PlatformDTO();
		platform.setDesignation("mock A by its address");
		platform.setWsPort("http://127.0.0.1:8081/xvg/webservice-mock");
		platform = platformService.savePlatform(platform);
		try {
			// Two rounds, each with a fresh user named user on the new platform who gets a
			// document and messages. Round 0 ends by deleting that user and round 1 by deleting
			// the platform.
			for (int i = 0; i < 2; i++) {
				PlatformUserDTO other = new PlatformUserDTO();
				other.setUsername("user");
				// Reuses the enrolled user's password hash, so the new user signs in to the mock
				// with the same credentials.
				other.setPasswordHash(user.getPasswordHash());
				other.setPlatform(platform);
				other = userService.savePlatformUser(other);
				session().setPlatformAndUser(new PlatformAndUser(platform, other));
				session().setContext(contextService.saveContext(new ContextDTO("jobs", other)));
				tester.startPage(GetDocumentPage.class, new PageParameters().add("documentId", "c3013c49-7fee-4730-8d35-5d9616e9665c"));
				assertTrue(submit(null).contains("<ns4:Filename>"));
				assertFalse(getMessages().isEmpty());
				if (i == 0) {
					userService.deleteUser(other);
				} else {
					platformService.deletePlatform(platform);
				}
			}
		} finally {
			// Puts the enrolled platform and user back even after a failure, so later tests keep
			// working. The context is reset by enrolled().
			session().setPlatformAndUser(new PlatformAndUser(platformService.findPlatformByWsPort(MOCK + "webservice-mock"), user));
		}
		// After the delete, no platform remains under the second platform's port.
		assertNull(platformService.findPlatformByWsPort(platform.getWsPort()));
	}

	private static org.apache.wicket.util.file.File file(String name, byte[] content) throws IOException {
		// Writes the content to target/<name> and returns it as Wicket's File, the type
		// FormTester.setFile takes.
		org.apache.wicket.util.file.File file = new org.apache.wicket.util.file.File("target", name);
		Files.write(file.toPath(), content);
		return file;
	}

	@Test
	public void sendsAClientInquiryAndAnOfferWhoseTwoCategoriesAreZippedAndEncryptedWithTheUploadedCertificate() throws Exception {
		PageParameters tender = new PageParameters().add("tenderingProcedureId", TENDER);
		tester.startPage(SendMessagePage.class, tender);
		// First send: the request message type at index 2, chosen with its change event and sent
		// without attachments.
		tester.newFormTester("parameterForm").select("requestMessageType", 2);
		tester.executeAjaxEvent("parameterForm:requestMessageType", "change");
		assertTrue(submit("parameterForm").matches("(?s).*msgSendMessageResponse.*<ResponseStatus>.*"));

		// A fresh key pair. The uploaded addressee certificate holds its public key, and its
		// private key opens the stored attachments later.
		KeyPair keys = Cryptography.createKeyPair();
		byte[] certificate = certificate(keys);
		tester.startPage(SendMessagePage.class, tender);
		// Round 0 adds part0.txt with choice 0 and round 1 adds part1.txt with choice 1. The check
		// below shows these become primary and secondary. Each round uploads the certificate again
		// along with its file.
		for (int category = 0; category < 2; category++) {
			FormTester form = tester.newFormTester("parameterForm");
			form.setFile(ATTACH + "encryptionCertForm:encryptionCertFileInputWrapper:certFileUpload", file("addressee.cer", certificate), "application/pkix-cert");
			form.setFile(ATTACH + "uploadFilesForm:fileInputWrapper:fileUploadField", file("part" + category + ".txt", new byte[] { 'x' }), "text/plain");
			form.select(ATTACH + "uploadFilesForm:primarySecondaryChoiceContainer", category);
			tester.executeAjaxEvent("parameterForm:" + ATTACH + "uploadFilesForm:addButton", "click");
		}
		// The offer is sent once both categories are added, and an OK response carrying a delivery
		// receipt message confirms it.
		assertTrue(submit("parameterForm", "tenderingProcedureId", TENDER).matches("(?s).*<ns3:OK/>.*OfferDeliveryReceiptMessage.*"));

		Request offer = requests(filter(session().getContext(), UseCaseType.SEND_SYNCHRONOUS_MESSAGE)).get(0);
		List<String> zips = new ArrayList<>();
		// Each stored attachment of the offer is read back, decrypted, and recorded with its first
		// zip entry, for example primary.zip:part0.txt.
		for (Attachment attachment : attachmentService.findByRequestDetails(recordService.findRequestDetailsOf(offer))) {
			// as the history's download offers it: decrypted by the certificate's key, a zip of the category's file
			byte[] download = IOUtils.toByteArray(new AttachmentModelResourceStream(new LoadableAttachmentModel(attachment.getId())).getInputStream());
			ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(open(download, keys)));
			zips.add(attachment.getFilename() + ":" + zip.getNextEntry().getName());
		}
		// Sorted so the check does not depend on the order in which attachments are returned.
		Collections.sort(zips);
		assertEquals("[primary.zip:part0.txt, secondary.zip:part1.txt]", zips.toString());
	}

	@Test
	public void encryptsForAnECKeyOfACommonAndOfABrainpoolCurve() throws Exception {
		for (String curve : new String[] { "secp256r1", "brainpoolP256r1" }) {
			// The generator comes from Bouncy Castle, which the test uses for both curves.
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
			generator.initialize(new ECGenParameterSpec(curve));
			KeyPair keys = generator.generateKeyPair();
			ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
			Cryptography.encrypt(keys.getPublic(), new ByteArrayInputStream(new byte[] { 'x' }), encrypted);
			// Takes the first recipient of the CMS data made for this one public key.
			RecipientInformation recipient = new CMSEnvelopedData(encrypted.toByteArray()).getRecipientInfos().getRecipients().iterator().next();
			// This uses the key agreement recipient for the EC keys. open() below uses the key
			// transport recipient instead, for the keys of Cryptography.createKeyPair.
			assertEquals("x", new String(recipient.getContent(new JceKeyAgreeEnvelopedRecipient(keys.getPrivate()).setProvider("BC")), StandardCharsets.UTF_8));
		}
	}

	private static byte[] certificate(KeyPair keys) throws Exception {
		// Builds a self-signed encryption certificate for the given keys, valid from now for one
		// day (86,400,000 ms).
		return Cryptography.createSelfSignedCertificate(Cryptography.getX500NameBuilder("addressee", "test", "here", "DE"),
				new Date(), new Date(System.currentTimeMillis() + 86_400_000), CertificateGenerateExtension.USAGE_CRYPT,
				keys.getPublic(), keys.getPrivate(), null).getCertificate().getEncoded();
	}

	/** CMS enveloped data opened with the private key */
	private static byte[] open(byte[] cms, KeyPair keys) throws Exception {
		// Decrypts the first recipient's content with the private key by key transport, which fits
		// CMS data made for a single certificate.
		RecipientInformation recipient = new CMSEnvelopedData(cms).getRecipientInfos().getRecipients().iterator().next();
		return recipient.getContent(new JceKeyTransEnvelopedRecipient(keys.getPrivate()));
	}

	@Test
	public void sendsAnOfferThroughOsciThatTheAddresseeFetchesAndOpensAndRecordsTheReceipt() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server's address
		// below.
		HttpServer intermediary = Intermediary.start(0);
		try {
			KeyPair keys = Cryptography.createKeyPair();
			byte[] certificate = certificate(keys);
			OsciTransportDetailsDTO offer = new OsciTransportDetailsDTO();
			offer.setNordadexVersion(session().getVersion());
			offer.setPlatformUserDTO(user);
			offer.setRequestMessageType(RequestMessageType.OFFER);
			offer.setTenderingProcedureId(TENDER);
			AttachmentDTO attachment = new AttachmentDTO("offer.zip", "a1");
			attachment.setAttachment(new byte[] { 'x' });
			offer.getAttachmentsDTO().setAttachmentDTOs(Arrays.asList(attachment));
			offer.setRequestXml(osciService.createPayloadAsPrettifiedStringFor(offer));
			// The transfer id is fetched from the mock, and the fetched delivery's subject must
			// match it.
			offer.setOsciTransferId(transferIdService.getForOfferSubmission("m1", user).getOsciTransferId());
			URI uri = new URI("http://127.0.0.1:" + intermediary.getAddress().getPort() + "/osci");
			offer.getIntermediaryDetails().setIntermediaryURI(uri.toString());
			// The same certificate serves as both intermediary and addressee certificate, so the
			// one private key acts for the addressee below.
			offer.getIntermediaryDetails().setIntermediaryCertificate(certificate);
			offer.getIntermediaryDetails().setAddresseeCertificate(certificate);
			osciService.sendStoreDelivery(offer);

			// the addressee fetches the delivery: its subject is the transfer id, its content the offer encrypted for it
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(null, null);
			store.setKeyEntry("addressee", keys.getPrivate(), new char[0], new Certificate[] { Tools.createCertificate(certificate) });
			ByteArrayOutputStream p12 = new ByteArrayOutputStream();
			store.store(p12, new char[0]);
			Originator addressee = new Originator(new PKCS12Signer(new ByteArrayInputStream(p12.toByteArray()), ""),
					new PKCS12Decrypter(new ByteArrayInputStream(p12.toByteArray()), ""));
			// The intermediary is given the addressee's own cipher certificate and the URI of the
			// local intermediary.
			DialogHandler dialog = new DialogHandler(addressee, new Intermed(null, addressee.getCipherCertificate(), uri), new HttpTransport());
			dialog.setCreateSignatures(false); // a certificate for encryption only
			ResponseToFetchDelivery delivery = new FetchDelivery(dialog).send();
			assertTrue(delivery.toString().contains("<osci:Subject>" + offer.getOsciTransferId() + "<"));
			// The content data is a string. ISO-8859-1 turns each char back into the byte of the
			// same value, so open() gets the CMS bytes to decrypt.
			String content = delivery.getContentContainer()[0].getContents()[0].getContentData();
			assertTrue(new String(open(content.getBytes(StandardCharsets.ISO_8859_1), keys), StandardCharsets.UTF_8).contains("<if:Filename>offer.zip<"));

			// The send is also recorded as an OSCI request, whose response names the transfer id
			// and whose attachment keeps its file name.
			Request request = requests(filter(session().getContext(), UseCaseType.OSCI_MESSAGE)).get(0);
			assertTrue(recordService.findRequestDetailsOf(request).getResponseXml().contains(offer.getOsciTransferId()));
			assertEquals("offer.zip", attachmentService.findByRequestDetails(recordService.findRequestDetailsOf(request)).get(0).getFilename());
		} finally {
			// Stops the intermediary even when an assertion failed.
			intermediary.stop(0);
		}
	}

	@Test
	public void anOsciSendOfAnAttachmentWithoutIntermediaryUrlShowsItsError() throws Exception {
		tester.startPage(OsciTransportPage.class);
		// The attachment is added first through its own Ajax button, and a new form tester then
		// fills in the remaining fields.
		tester.newFormTester("form").setFile(ATTACH + "uploadFilesForm:fileInputWrapper:fileUploadField", file("part.txt", new byte[] { 'x' }), "text/plain");
		tester.executeAjaxEvent("form:" + ATTACH + "uploadFilesForm:addButton", "click");
		FormTester form = tester.newFormTester("form");
		// One-byte certificates and a made-up transfer id are enough, since the check is only for
		// the missing intermediary URL error.
		form.setFile("intermediaryCertificateChooser", file("intermediary.cer", new byte[] { 1 }), "application/pkix-cert");
		form.setFile("addresseeCertificateChooser", file("addressee.cer", new byte[] { 1 }), "application/pkix-cert");
		form.setValue("osciTransferId", "4711");
		// the request holds the attachment's placeholder, which the send replaces
		tester.executeAjaxEvent("form:updateRequest", "click");
		tester.executeAjaxEvent(SUBMIT, "click");
		tester.assertContains("The intermediary URL is missing.");
	}

	private static HistoryFilter filter(ContextDTO context, UseCaseType... useCases) {
		// With no use cases passed, the list is empty. The tests below use this to get requests of
		// every use case.
		HistoryFilter filter = new HistoryFilter();
		filter.setContext(context);
		filter.setUseCaseTypes(new ArrayList<>(Arrays.asList(useCases)));
		return filter;
	}

	private List<Request> requests(HistoryFilter filter) {
		// Requests of the session's current user that match the filter, newest first, as the
		// checks below rely on.
		return requestService.findAllFilteredBy(session().getPlatformAndUser().getUser(), filter);
	}

	private List<UseCaseType> useCases(HistoryFilter filter) {
		// Keeps only each request's use case, in the order returned.
		return requests(filter).stream().map(Request::getUseCase).collect(toList());
	}

	@Test
	public void pagesTheHistoryOfAMessageTypeNewestFirstAndExportsRequestsOfTheSameMillisecond() throws Exception {
		// A context with a unique name, so only the requests this test makes are counted.
		ContextDTO context = contextService.saveContext(new ContextDTO("paging" + System.nanoTime(), user));
		session().setContext(context);
		// Three GET_MESSAGES requests, each of which stores at least one ITT message.
		for (int i = 0; i < 3; i++) {
			getMessages();
		}
		List<Request> newestFirst = requests(filter(context));
		HistoryFilter filter = filter(context);
		filter.setBusinessMessageTypes(Arrays.asList(BusinessMessageType.ITT));
		for (int page = 0; page < 3; page++) {
			// With one request per page, page n of the ITT filter must be the n-th newest request,
			// so pages 0, 1 and 2 give the ids of newestFirst 0, 1 and 2.
			assertEquals(newestFirst.get(page).getId(), requestService.findAllFilteredBy(user, filter, new PageRequest(page, 1)).get(0).getId());
		}
		// Gives the newest request the execution date of the second, so two requests share a
		// millisecond.
		newestFirst.get(0).setExecutionDate(newestFirst.get(1).getExecutionDate());
		requestRepository.save(newestFirst.get(0));
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		exporter.exportRecordsToZip(filter(context), zip);
		int entries = 0;
		for (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray())); in.getNextEntry() != null;) {
			entries++;
		}
		// Six entries means three requests, each with a request and a response file. So requests
		// sharing a date are not merged.
		assertEquals(6, entries);
	}

	@Test
	public void historyFiltersShowsDeletesCleansUpExportsAndLeadsFromTheInvitationToTheOffer() throws Exception {
		ContextDTO context = contextService.saveContext(new ContextDTO("history" + System.nanoTime(), user));
		session().setContext(context);
		// Three requests in this fresh context, sent in the order GET_TENDER_IDS, SUBSCRIBE,
		// GET_MESSAGES.
		send(GetTenderIdsPage.class, null);
		send(SubscribePage.class, "form", "radioChoiceContainer:tenderingProcedureId", TENDER);
		BusinessMessage invitation = getMessages().stream().filter(m -> m.getType() == BusinessMessageType.ITT).findFirst().get();

		HistoryFilter filter = filter(context);
		// Newest first, which is the reverse of the sending order.
		assertEquals(Arrays.asList(UseCaseType.GET_MESSAGES, UseCaseType.SUBSCRIBE, UseCaseType.GET_TENDER_IDS), useCases(filter));
		assertEquals(Arrays.asList(UseCaseType.SUBSCRIBE), useCases(filter(context, UseCaseType.SUBSCRIBE)));
		filter.setBusinessMessageTypes(Arrays.asList(BusinessMessageType.ITT));
		// Only GET_MESSAGES stored business messages, so the ITT filter keeps just that request.
		assertEquals(Arrays.asList(UseCaseType.GET_MESSAGES), useCases(filter));
		filter = filter(context);
		// A from date one day ahead, or a to date one day back, excludes each request just made.
		filter.setFrom(new Date(System.currentTimeMillis() + 86_400_000));
		assertTrue(useCases(filter).isEmpty());
		filter.setFrom(null);
		filter.setTo(new Date(System.currentTimeMillis() - 86_400_000));
		assertTrue(useCases(filter).isEmpty());

		tester.startPage(HistoryPage.class);
		// Opens row 3 of the operations list, whose request and response both show as valid.
		tester.clickLink("overview:operations:operationsListView:3:link", true);
		tester.assertContains("<h4>Request</h4><span class=\"validation-clue success\">valid</span>");
		tester.assertContains("<h4>Response</h4><span class=\"validation-clue success\">valid</span>");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		exporter.exportRecordsToZip(filter(context), zip);
		ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()));
		List<String> names = new ArrayList<>();
		for (ZipEntry entry = entries.getNextEntry(); entry != null; entry = entries.getNextEntry()) {
			// Strips the leading run of digits and hyphens, so "17-GET_MESSAGES-request.xml"
			// becomes "GET_MESSAGES-request.xml".
			names.add(entry.getName().replaceAll("^[-0-9]+-", ""));
		}
		// Three requests with a request and a response file each.
		assertEquals(6, names.size());
		assertTrue(names.containsAll(Arrays.asList("GET_MESSAGES-request.xml", "GET_MESSAGES-response.xml", "GET_TENDER_IDS-response.xml")));

		// Renders the details panel alone for the stored invitation. Its offer link leads to one
		// of the two pages checked below.
		tester.startComponentInPage(new BusinessMessageDetailsPanel("message", Model.of(invitation)));
		tester.clickLink("message:messageContainer:submitOfferLink");
		if (osciService.hasOsciSubmission(invitation.getDetails())) { // mock A adds an OSCI submission to its invitation at random
			tester.assertRenderedPage(OsciTransportPage.class);
		} else {
			tester.assertRenderedPage(SendMessagePage.class);
			assertEquals(TENDER, tester.getLastRenderedPage().getPageParameters().get("tenderingProcedureId").toString());
		}
		// the OSCI page for the invitation while the web service is unreachable: its error instead of a crash
		String wsPort = user.getPlatform().getWsPort();
		// Points the user's platform at port 1 only while the page is built and restores it in
		// finally, so later tests reach the mock again.
		user.getPlatform().setWsPort("http://localhost:1/");
		try {
			tester.startPage(OsciTransportPage.class, new PageParameters().add("ittMessageId", invitation.getId()));
		} finally {
			user.getPlatform().setWsPort(wsPort);
		}
		tester.assertContains("error during communication with the webservice");

		tester.startPage(HistoryPage.class);
		// Deletes the request in row 3. The two that remain show it was the oldest,
		// GET_TENDER_IDS.
		tester.clickLink("overview:operations:operationsListView:3:deleteButton", true);
		assertEquals(Arrays.asList(UseCaseType.GET_MESSAGES, UseCaseType.SUBSCRIBE), useCases(filter(context)));
		// The clean-up empties this context, while a filter without a context still finds
		// requests, so not every request was deleted.
		tester.clickLink("overview:cleanUpButton", true);
		assertTrue(useCases(filter(context)).isEmpty());
		assertFalse(useCases(filter(null)).isEmpty());
	}
}
