package org.nordadex.compliance.server.web;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Import;
import org.nordadex.compliance.server.MockServerApplication;

/**
 * Startet Mock-Server B mit Web-Service ({@link MockServerApplication}) und der Wicket-Oberfläche zum Bearbeiten der
 * Antworten ({@link WebInitializer}) auf Port 8082.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@Import({ MockServerApplication.class, WebInitializer.class })
public class MockServerWebBooter {

	// Runs the web service and its editing UI in one Spring Boot application, from the
	// configurations listed in @Import.
	public static void main(String[] args) {
		SpringApplication.run(MockServerWebBooter.class, args);
	}
}
