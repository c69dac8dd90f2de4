/*
 * Starts the client as a Spring Boot application with JPA repositories, entities and components
 * scanned under the project packages. When a display is available, Swing is initialized before
 * Spring starts.
 */
package org.nordadex.compliance.client.boot;

import java.awt.GraphicsEnvironment;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.system.ApplicationPidFileWriter;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.nordadex.compliance.client.usecase.sendmessage.swing.SwingInitilizer;

@EnableAutoConfiguration
@EnableJpaRepositories("org.nordadex.compliance.client")
@EntityScan("org.nordadex.compliance.client")
@ComponentScan(value="org.nordadex")
public class TestClientBooter {

    public static void main(String[] args) {
        // the local file chooser (Swing) needs a display; without one the browser upload remains
        if (!GraphicsEnvironment.isHeadless()) {
            System.setProperty("java.awt.headless", "false");
            SwingInitilizer.init();
        }

        SpringApplication springApplication = new SpringApplication(TestClientBooter.class);
        // Passes the same display decision to Spring, because Spring Boot otherwise defaults to
        // headless mode and would block the Swing file chooser.
        springApplication.setHeadless(GraphicsEnvironment.isHeadless());
        // Writes the process id to a file once the application starts.
        springApplication.addListeners(new ApplicationPidFileWriter());
        springApplication.run(args);
    }
}
