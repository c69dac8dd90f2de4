package org.nordadex.compliance.client.boot;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.system.ApplicationPidFileWriter;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@EnableAutoConfiguration
@EnableJpaRepositories("org.nordadex.compliance.client")
@EntityScan("org.nordadex.compliance.client")
@ComponentScan(value="org.nordadex")
public class TestClientBooter {

  public static void main(String[] args) {

    SpringApplication springApplication = new SpringApplication(TestClientBooter.class);
    springApplication.addListeners(new ApplicationPidFileWriter());
    springApplication.run(args);
  }
}
