/*
 * Entry point when the application is deployed as a WAR in an external servlet container. It
 * registers TestClientBooter as the Spring source in place of main.
 */
package org.nordadex.compliance.client.boot;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.web.SpringBootServletInitializer;

public class WarInitializer extends SpringBootServletInitializer {

  @Override
  protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
    return application.sources(TestClientBooter.class);
  }

}
