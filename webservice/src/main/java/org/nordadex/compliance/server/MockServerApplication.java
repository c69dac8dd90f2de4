package org.nordadex.compliance.server;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.nordadex.compliance.server.business.config.BusinessContextConfiguration;
import org.nordadex.compliance.server.business.testingcontext.TestingContextService;
import org.nordadex.compliance.server.persistence.config.PersistenceContextConfiguration;
import org.nordadex.compliance.server.webservice.config.WebserviceContextConfiguration;

/**
 * Startet Mock-Server B: Antworten aus der Datenbank, gewählt durch Filter, unter
 * {@code /webservice/nordadex-client-interface}; Enrollment unter {@code /xvg/*}.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@Import({ PersistenceContextConfiguration.class, BusinessContextConfiguration.class, WebserviceContextConfiguration.class })
public class MockServerApplication {

	public static void main(String[] args) {
		SpringApplication.run(MockServerApplication.class, args);
	}

	/**
	 * Sorgt für einen aktiven Test-Kontext, beim ersten Start den Kontext "default".
	 */
	@Bean
	public CommandLineRunner activeTestingContext(TestingContextService testingContextService) {
		// Runs once after the Spring context has started, so a testing context exists before the
		// first request. The command-line arguments are ignored.
		return args -> testingContextService.findActiveOrCreateNewContext();
	}
}
