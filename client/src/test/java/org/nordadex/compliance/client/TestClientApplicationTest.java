/*
 * Boots the Spring application and drives its Wicket application bean through one shared
 * WicketTester, checking that every page renders and that the platform, user, context and
 * start-page forms store, refuse and delete as they should. Before each test a platform, a user of
 * it and a context of that user are saved through the services and put into the tester's session,
 * so pages that need a selection have one. The helpers submit, choose and saveContext fill fields
 * by component path and fire the Ajax events the pages listen for, and each test then checks the
 * outcome through the services or the session.
 */
package org.nordadex.compliance.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.agilecoders.wicket.core.markup.html.bootstrap.behavior.CssClassNameModifier;

import java.util.Arrays;
import java.util.Collections;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Page;
import org.apache.wicket.markup.Markup;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.PlatformDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.administration.context.service.ContextService;
import org.nordadex.compliance.client.administration.platform.service.PlatformService;
import org.nordadex.compliance.client.administration.platform.service.PlatformUserService;
import org.nordadex.compliance.client.administration.platform.web.EditPlatformPage;
import org.nordadex.compliance.client.administration.platform.web.NewPlatformPage;
import org.nordadex.compliance.client.administration.platform.web.PlatformListPage;
import org.nordadex.compliance.client.administration.platform.web.user.EditPlatformUserPage;
import org.nordadex.compliance.client.administration.platform.web.user.NewPlatformUserPage;
import org.nordadex.compliance.client.administration.platform.web.user.PlatformUsersPage;
import org.nordadex.compliance.client.administration.start.web.PlatformSelectionPage;
import org.nordadex.compliance.client.base.domain.PlatformAndUser;
import org.nordadex.compliance.client.base.pageid.PageId;
import org.nordadex.compliance.client.base.pageregistry.PageRegistry;
import org.nordadex.compliance.client.base.web.CustomFeedbackPanel;
import org.nordadex.compliance.client.base.web.PageParamsBuilder;
import org.nordadex.compliance.client.base.web.TemporaryPlaygroundPage;
import org.nordadex.compliance.client.base.web.TemporaryTestPage;
import org.nordadex.compliance.client.base.web.WicketPlaygroundPage;
import org.nordadex.compliance.client.base.web.component.ace.AceXmlEditorField;
import org.nordadex.compliance.client.boot.TestClientBooter;
import org.nordadex.compliance.client.usecase.overview.web.HistoryPage;
import org.nordadex.compliance.client.usecase.overview.web.ValidationClueLabel;
import org.nordadex.compliance.client.usecase.sendmessage.web.SingleFileUploadModel;
import org.nordadex.locator.NordadexClientInterfaceVersion;

/** The pages and the administration jobs, through the real application: Spring context, its Wicket application bean. */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = TestClientBooter.class)
public class TestClientApplicationTest {

	/**
	 * Component path prefix of the context management panels inside the page header's user info,
	 * shared by the context test and saveContext.
	 */
	private static final String MENU = "header:navigation:userInfo:contextManagement:";
	/**
	 * Created once, on the first setUp, because the application bean it needs is only injected
	 * into a test instance; later tests reuse it and its session.
	 */
	private static WicketTester tester;
	/**
	 * Counts setUp runs so each test's platform gets its own designation and address, e.g. the
	 * third run saves P3 with an address ending in p3, and no two setUp platforms share an
	 * address.
	 */
	private static int count;

	@Inject private TestClientApplication application;
	@Inject private PageRegistry pageRegistry;
	@Inject private PlatformService platformService;
	@Inject private PlatformUserService userService;
	@Inject private ContextService contextService;

	private PlatformDTO platform;
	private PlatformUserDTO user;
	private ContextDTO context;

	@Before
	public void setUp() {
		if (tester == null) {
			tester = new WicketTester(application);
		}
		count++;
		platform = new PlatformDTO();
		platform.setDesignation("P" + count);
		platform.setWsPort("http://localhost:8081/p" + count);
		// The stored copy is kept because its id is needed for the user, the page parameters and
		// the assertions.
		platform = platformService.savePlatform(platform);
		user = new PlatformUserDTO();
		user.setUsername("alice");
		user.setPasswordHash("secret");
		user.setPlatform(platform);
		user = userService.savePlatformUser(user);
		context = contextService.saveContext(new ContextDTO("ctx1", user));
		// Put into the session only once all three carry their stored ids, so pages find a chosen
		// platform, user and context.
		session().setPlatformAndUser(new PlatformAndUser(platform, user));
		session().setContext(context);
	}

	private TestClientSession session() {
		// The cast holds only as long as the application creates TestClientSession objects.
		return (TestClientSession) tester.getSession();
	}

	private PageParameters params() {
		// Page parameters with the setUp platform and user ids, for the pages that read them.
		return new PageParamsBuilder().withPlatformId(platform.getId()).withUserId(user.getId()).build();
	}

	@Test
	public void rendersEveryPageAndTheStartPageFirst() {
		// The home page must be the platform selection page; then each PageId with a registered
		// page is started with the setUp ids and must render as itself, and ids without a page are
		// skipped.
		tester.startPage(tester.getApplication().getHomePage());
		tester.assertRenderedPage(PlatformSelectionPage.class);
		for (PageId id : PageId.values()) {
			if (pageRegistry.getPage(id) != null) {
				tester.startPage(pageRegistry.getPage(id), params());
				tester.assertRenderedPage(pageRegistry.getPage(id));
			}
		}
		// These pages are started without parameters and only have to render.
		for (Class<? extends Page> page : Arrays.asList(TemporaryPlaygroundPage.class, TemporaryTestPage.class, WicketPlaygroundPage.class)) {
			tester.startPage(page);
			tester.assertRenderedPage(page);
		}
	}

	@Test
	public void componentsShownAloneOrAgainKeepTheirIdOrPlaceholderAndOneClassAndNoUploadIsAnEmptyList() {
		// The editor field gets its own textarea markup; the regex only checks that the rendered
		// id attribute starts with the component id.
		tester.startComponentInPage(new AceXmlEditorField<>("request", Model.of("")), Markup.of("<textarea wicket:id=\"request\"></textarea>"));
		tester.assertContains("<textarea[^>]* id=\"request");
		tester.startComponentInPage(new CustomFeedbackPanel("feedback"));
		tester.assertContains(" id=\"feedback");
		ValidationClueLabel clue = new ValidationClueLabel("clue", Model.of(true));
		tester.startComponentInPage(clue);
		// Rendering the page a second time must not add a second class modifier, so the count
		// stays 1.
		tester.startPage(tester.getLastRenderedPage());
		assertEquals(1, clue.getBehaviors(CssClassNameModifier.class).size());
		// An upload model over an empty model must give an empty list rather than null.
		assertEquals(Collections.emptyList(), new SingleFileUploadModel(new Model<>()).getObject());
	}

	/**
	 * Takes field paths and values in pairs, e.g. designation then new; an odd count reads past
	 * the array end. The form is sent by an Ajax click on its child named submit, so the pages'
	 * Ajax submit handlers run.
	 */
	private void submit(String form, String... fieldsAndValues) {
		FormTester formTester = tester.newFormTester(form);
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			formTester.setValue(fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		tester.executeAjaxEvent(form + ":submit", "click");
	}

	@Test
	public void createsEditsAndDeletesAPlatformButRefusesASecondWithTheSameAddress() {
		tester.startPage(NewPlatformPage.class);
		// The address carries count, so it differs from every setUp platform's address.
		submit("newPlatform:form", "designation", "new", "wsPort", "http://localhost/new" + count);
		tester.assertRenderedPage(PlatformListPage.class);
		PlatformDTO created = platformService.findPlatformByWsPort("http://localhost/new" + count);
		tester.startPage(NewPlatformPage.class);
		// The same address again must be refused with this message.
		submit("newPlatform:form", "designation", "second", "wsPort", "http://localhost/new" + count);
		tester.assertErrorMessages("Another platform already uses this web service URL.");
		tester.startPage(EditPlatformPage.class, new PageParamsBuilder().withPlatformId(created.getId()).build());
		submit("editPlatform:form", "designation", "renamed");
		assertEquals("renamed", platformService.findPlatformById(created.getId()).getDesignation());
		tester.startPage(PlatformListPage.class);
		// Row index of the setUp platform in the order loadAllPlatforms returns, which the table
		// is taken to show; deleting that platform must also clear the session's platform.
		int row = platformService.loadAllPlatforms().stream().map(PlatformDTO::getId).collect(java.util.stream.Collectors.toList()).indexOf(platform.getId());
		tester.clickLink("platformList:platformTable:platformList:" + row + ":actions:deletePlatform", true);
		assertNull(platformService.findPlatformByWsPort(platform.getWsPort()));
		assertNull(session().getPlatformAndUser().getPlatform());
	}

	@Test
	public void addsEditsAndDeletesUsersButRefusesATakenOrEmptyUserName() {
		tester.startPage(NewPlatformUserPage.class, params());
		submit("newUser:form", "userData:username", "bob", "userData:password", "pw", "userData:designation", "Bob");
		tester.assertRenderedPage(PlatformUsersPage.class);
		PlatformUserDTO bob = userService.findByUsernameAndPlatform("bob", platform);
		tester.startPage(NewPlatformUserPage.class, params());
		// The same user name on the same platform is refused, even with no designation given.
		submit("newUser:form", "userData:username", "bob", "userData:password", "pw");
		tester.assertErrorMessages("Another user of this platform already has this user name.");
		tester.startPage(NewPlatformUserPage.class, params());
		// Without a user name the field's required check reports the message.
		submit("newUser:form", "userData:password", "pw");
		tester.assertErrorMessages("'User name' is required.");
		tester.startPage(EditPlatformUserPage.class, new PageParamsBuilder().withPlatformId(platform.getId()).withUserId(bob.getId()).build());
		// The password is entered again along with the new designation.
		submit("editUser:form", "userData:designation", "Robert", "userData:password", "pw");
		assertEquals("Robert", userService.findPlatformUserById(bob.getId()).getDesignation());
		tester.startPage(PlatformUsersPage.class, params());
		// Row 0 is the setUp user; deleting it must clear the session's user and leave the other
		// user stored.
		tester.clickLink("userTable:users:0:deleteUser", true);
		assertNull(userService.findByUsernameAndPlatform("alice", platform));
		assertNull(session().getPlatformAndUser().getUser());
		assertNotNull(userService.findByUsernameAndPlatform("bob", platform));
	}

	private void choose(String choice, Object value) {
		// Sets a choice by its value as text and fires its change event, so the form updates the
		// choices and the button that depend on it.
		tester.newFormTester("panel:form").setValue(choice, String.valueOf(value));
		tester.executeAjaxEvent("panel:form:" + choice, "change");
	}

	@Test
	public void choosesPlatformUserContextAndVersionOnTheStartPageAndReachesTheHistory() {
		// Empties the session so the start page begins with nothing chosen and only the test's
		// choices decide what gets stored.
		session().setPlatformAndUser(null);
		session().setContext(null);
		tester.startPage(PlatformSelectionPage.class);
		choose("platformChoice", platform.getId());
		choose("userChoice", user.getId());
		// The submit button stays disabled until a context is chosen as well.
		tester.assertDisabled("panel:form:submitButton");
		choose("contextSelectionPanel:contextChoice", context.getId());
		tester.assertEnabled("panel:form:submitButton");
		FormTester form = tester.newFormTester("panel:form");
		// The version is set without an Ajax event; the plain submit carries it, and the session
		// must then hold the chosen user, context and version.
		form.setValue("versionChoice", NordadexClientInterfaceVersion.VERSION_4_6.getString());
		form.submit("submitButton");
		tester.assertRenderedPage(HistoryPage.class);
		assertEquals(user.getId(), session().getPlatformAndUser().getUser().getId());
		assertEquals(context.getId(), session().getContext().getId());
		assertEquals(NordadexClientInterfaceVersion.VERSION_4_6, session().getVersion());
	}

	private void saveContext(String name) {
		// Submits the header's context update form with only the nested context name field set.
		submit(MENU + "updateContextPanel:form", "contextDataPanel:form:contextname", name);
	}

	@Test
	public void createsEditsAndDeletesContextsFromTheHeaderButRefusesDuplicateLongNamesAndTheActiveOne() {
		tester.startPage(HistoryPage.class);
		// Opens an empty context form in the header.
		tester.clickLink(MENU + "contextListPanel:newContext", true);
		// The setUp context's name is refused for the same user, and 51 characters exceed the
		// limit of 50.
		saveContext("ctx1");
		tester.assertErrorMessages("User alice already has a context named 'ctx1'.");
		saveContext(StringUtils.repeat('x', 51));
		tester.assertErrorMessages("A context name may have at most 50 characters.");
		saveContext("ctx2");
		assertNotNull(contextService.findByNameAndPlatformUser("ctx2", user));
		// Item 1 is taken to be the new context; renaming it through the edit form must store
		// ctx3.
		tester.clickLink(MENU + "contextListPanel:contextList:1:action:editContext", true);
		saveContext("ctx3");
		assertEquals("ctx3", contextService.findByNameAndPlatformUser("ctx3", user).getName());
		// The active context, item 0, cannot be deleted, while deleting item 1 must leave only the
		// setUp context.
		tester.assertDisabled(MENU + "contextListPanel:contextList:0:action:deleteContext");
		tester.clickLink(MENU + "contextListPanel:contextList:1:action:deleteContext", true);
		assertEquals(Arrays.asList("ctx1"), contextService.findByPlatformUser(user).stream().map(ContextDTO::getName).collect(java.util.stream.Collectors.toList()));
	}
}
