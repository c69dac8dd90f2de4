/*
 * Registers Wicket's filter on the servlet context at startup so that every request path passes
 * through Wicket.
 */
package org.nordadex.compliance.client.boot;

import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.wicket.protocol.http.WicketFilter;
import org.apache.wicket.spring.SpringWebApplicationFactory;
import org.springframework.boot.context.embedded.ServletContextInitializer;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WebInitializer implements ServletContextInitializer {

  @Override
  public void onStartup(ServletContext servletContext) throws ServletException {
    FilterRegistration filter = servletContext.addFilter("wicket-filter", WicketFilter.class);
    filter.setInitParameter("applicationFactoryClassName", SpringWebApplicationFactory.class.getName());
    // Wicket takes its application from the Spring bean with this name instead of creating one
    // itself.
    filter.setInitParameter("applicationBean","complianceClientApplication");
    filter.setInitParameter("filterMappingUrlPattern", "/*");
    // A null dispatcher set means only plain requests are filtered. The pattern must match
    // filterMappingUrlPattern.
    filter.addMappingForUrlPatterns(null, false, "/*");
  }
}
