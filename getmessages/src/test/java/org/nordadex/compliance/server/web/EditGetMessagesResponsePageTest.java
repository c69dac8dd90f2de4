/*
 * Drives the GetMessages response editor end to end: a WicketTester on a Spring-wired application
 * renders and clicks the pages, while the Spring Boot server runs on a random port with an
 * in-memory H2 database. buildResponse goes from the start page to the editor, adds one message
 * bundle with a tender id and an uploaded credential, and returns the generated XML.
 * buildsAndValidates checks that XML and then feeds valid, schema-breaking and non-SOAP text to
 * the validate button. savesAndAnswersGetMessages saves the response, sends a raw GetMessages
 * request to the running server and checks the last bundle it returns. The tester field is built
 * fresh in setUp and destroyed in tearDown, so no page state carries over between tests.
 */
package org.nordadex.compliance.server.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.junit4.SpringRunner;
import org.nordadex._interface.xsd._4.MessageHeader;
import org.nordadex.compliance.server.business.transformation.MessageTransformer;
import org.nordadex.compliance.server.web.usecase.getmessages.EditGetMessagesResponsePage;
import org.nordadex.xsd.client_interface.service._4.MsgGetMessagesResponse;
import org.nordadex.xsd.client_interface.service._4.MsgTypeGetMessagesResponse.MessageBundle;

/**
 * The GetMessages editor through the Wicket application and the running mock server B: build, validate, save, answer.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = MockServerWebBooter.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.datasource.url=jdbc:h2:mem:getmessages")
public class EditGetMessagesResponsePageTest {

	/**
	 * Absolute path of the parameter form; ajax events need the full component path.
	 */
	private static final String PARAMETERS = "columnContainer:parameterForm";
	/**
	 * Relative to the parameter form and ending in a colon: FormTester.setValue takes it as it is,
	 * while ajax events prefix it with PARAMETERS and ":".
	 */
	private static final String BUNDLES = "useCaseSpecificParameterPanel:bundlesForm:";
	/**
	 * Absolute path of the form that shows the generated XML and holds its validate and save
	 * buttons.
	 */
	private static final String RESPONSE = "columnContainer:responseFormResponseMessage";
	/**
	 * Written to the uploaded temporary file and compared byte for byte with the MTOM attachment
	 * the server sends back.
	 */
	private static final byte[] ATTACHMENT = "credential bytes".getBytes(StandardCharsets.UTF_8);

	/**
	 * Set by Spring Boot to the random port the embedded server listens on; used to build the web
	 * service URL.
	 */
	@LocalServerPort
	private int port;

	@Inject
	private ApplicationContext applicationContext;

	private WicketTester tester;

	@Before
	public void setUp() {
		// a second instance of the application next to the one the server's Wicket filter runs, wired from the same context
		final MockServerWicketApplication application = new MockServerWicketApplication();
		// Injects the context's beans into the fresh application, so its pages work on the same
		// services and database as the running server.
		applicationContext.getAutowireCapableBeanFactory().autowireBean(application);
		tester = new WicketTester(application);
	}

	@After
	public void tearDown() {
		// Releases the application and the session of this test's tester.
		tester.destroy();
	}

	@Test
	public void buildsAndValidates() throws IOException {
		final String xml = buildResponse("T-1");
		// Passing the XML as the failure message shows the whole document when the tender id
		// element or the attachmentMTOM element is missing.
		assertTrue(xml, xml.contains("<ns2:TenderID>T-1</ns2:TenderID>") && xml.contains("attachmentMTOM"));

		validate(xml);
		// validate clears the feedback first, so the first SUCCESS message belongs to this check.
		assertEquals("The response is valid.", tester.getMessages(FeedbackMessage.SUCCESS).get(0).toString());

		// The replace hits both tags, e.g. "<ns2:TenderID>" and "</ns2:TenderID>" become
		// "<ns2:TenderNumber>" and "</ns2:TenderNumber>", an element the schema rejects; the error
		// text has to name it.
		validate(xml.replace("TenderID>", "TenderNumber>"));
		assertTrue(tester.getMessages(FeedbackMessage.ERROR).toString().contains("TenderNumber"));
		// Well-formed XML that is not a SOAP 1.2 envelope should get a different error from a
		// schema error.
		validate("<no-soap/>");
		assertTrue(tester.getMessages(FeedbackMessage.ERROR).toString().contains("no SOAP 1.2 Envelope"));
	}

	@Test
	public void savesAndAnswersGetMessages() throws Exception {
		buildResponse("T-2");
		// A successful save takes the user back to the start page.
		tester.executeAjaxEvent(RESPONSE + ":saveResponse", "click");
		tester.assertRenderedPage(StartPage.class);

		// Goes to the server over plain HTTP rather than through the tester, so the answer has to
		// come from what the save wrote through the shared context.
		final HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/webservice/nordadex-client-interface").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
		try (OutputStream out = connection.getOutputStream()) {
			// The request selects by TenderingID T-2, the tender id the saved bundle was built
			// with.
			out.write(("<s:Envelope xmlns:s='http://www.w3.org/2003/05/soap-envelope'><s:Body><m:msgGetMessagesRequest xmlns:m='http://nordadex.org/xsd/client_interface/service/4'>"
					+ "<m:Parameter><m:TenderingID>T-2</m:TenderingID></m:Parameter></m:msgGetMessagesRequest></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
		}
		final String answer = IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8);
		// Parses the SOAP answer into the response type so the header can be read as objects.
		final List<MessageBundle> bundles = MessageTransformer.getObjectFromSoapXml(MsgGetMessagesResponse.class, answer).getMessageBundles();
		// Takes the last bundle, because the bundle added in buildResponse follows the ones
		// already stored.
		final MessageHeader header = bundles.get(bundles.size() - 1).getMessage().getMessageHeader();
		assertEquals("T-2", header.getTenderingProcedureID());
		// The credential's MTOM attachment has to hold exactly the bytes of the uploaded file.
		assertArrayEquals(ATTACHMENT, IOUtils.toByteArray(header.getCredentialItems().get(0).getCredentialData().getAttachmentMTOM().getInputStream()));
	}

	/** opens the editor from the start page, adds a tender meta information with a credential item and its attachment, builds the XML */
	private String buildResponse(String tenderId) throws IOException {
		tester.startPage(StartPage.class);
		tester.clickLink("editGetMessagesResponse");
		tester.assertRenderedPage(EditGetMessagesResponsePage.class);
		FormTester form = tester.newFormTester(PARAMETERS);
		// The OK response status is set before the bundle is added.
		form.setValue(BUNDLES + "responseStatusOk", "OK");
		tester.executeAjaxEvent(PARAMETERS + ":" + BUNDLES + "addMessageBundle", "click");

		// the new bundle comes after those of the stored response
		final int last = ((ListView<?>) tester.getComponentFromLastRenderedPage(PARAMETERS + ":" + BUNDLES + "messageBundles")).size() - 1;
		// Path prefix of the new bundle; with two stored bundles, last is 2 and the prefix is
		// "useCaseSpecificParameterPanel:bundlesForm:messageBundles:2:".
		final String bundle = BUNDLES + "messageBundles:" + last + ":";
		// A new FormTester is taken after the ajax click so it works on the re-rendered form that
		// now holds the new bundle's fields.
		form = tester.newFormTester(PARAMETERS);
		form.setValue(bundle + "tenderingProcedureId", tenderId);
		form.setValue(bundle + "businessMessagePanel:tenderID", tenderId);
		form.setValue(bundle + "credentials:newCredentialId", "C-" + tenderId);
		form.setFile(bundle + "credentials:credentialFile", attachmentFile(), "application/octet-stream");
		// Adding the credential item takes the id and file set just before.
		tester.executeAjaxEvent(PARAMETERS + ":" + bundle + "credentials:addCredentialItem", "click");

		tester.executeAjaxEvent(PARAMETERS + ":createResponse", "click");
		// The generated XML is the model object of the response text area.
		return (String) tester.getComponentFromLastRenderedPage(RESPONSE + ":responseXml").getDefaultModelObject();
	}

	private void validate(String xml) {
		// the tester keeps the messages of the last request, which would count as errors of the form
		tester.clearFeedbackMessages();
		// The path is relative to the response form.
		tester.newFormTester(RESPONSE).setValue("responseXml", xml);
		tester.executeAjaxEvent(RESPONSE + ":validateResponse", "click");
	}

	private static org.apache.wicket.util.file.File attachmentFile() throws IOException {
		// The temporary file is removed when the JVM exits.
		final File file = File.createTempFile("credential", ".bin");
		file.deleteOnExit();
		Files.write(file.toPath(), ATTACHMENT);
		// Wrapped in Wicket's File type, which FormTester.setFile takes.
		return new org.apache.wicket.util.file.File(file);
	}
}
