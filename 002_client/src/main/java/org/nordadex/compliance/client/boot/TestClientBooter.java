package org.nordadex.compliance.client.boot;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.orm.jpa.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.nordadex.compliance.client.usecase.sendmessage.swing.SwingInitilizer;

@EnableAutoConfiguration
@EnableJpaRepositories("org.nordadex.compliance.client")
@EntityScan("org.nordadex.compliance.client")
@ComponentScan("org.nordadex")
public class TestClientBooter {
	
	public static void main(String[] args) {
        System.setProperty("java.awt.headless", "false");
        SwingInitilizer.init();
        SpringApplication.run(TestClientBooter.class, args);
    }
	
}
