package org.nordadex.compliance.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import javax.inject.Inject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.test.context.junit4.SpringRunner;
import org.nordadex.compliance.client.administration.start.web.PlatformSelectionPage;
import org.nordadex.compliance.client.boot.TestClientBooter;

/**
 * The client starts: Spring context with the Wicket application bean, which the Wicket filter has initialised.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = TestClientBooter.class, webEnvironment = WebEnvironment.RANDOM_PORT)
public class TestClientApplicationTest {

	@Inject
	private TestClientApplication application;

	@Test
	public void springContextAndWicketApplicationStart() {
		assertNotNull("initialised by the Wicket filter", application.getWicketFilter());
		assertEquals(PlatformSelectionPage.class, application.getHomePage());
		assertFalse(application.getClientVersion().isEmpty());
	}
}
