package org.nordadex.compliance.server.web;

import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.wicket.protocol.http.WicketFilter;
import org.apache.wicket.spring.SpringWebApplicationFactory;
import org.springframework.boot.context.embedded.ServletContextInitializer;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the Wicket filter of mock server B's UI, served by the Spring bean {@code mockServerApplication}; the
 * web service ({@code /webservice/*}) and the enrollment servlet ({@code /xvg/*}) are left to their servlets.
 */
@Configuration
@ComponentScan("org.nordadex.compliance.server.web")
public class WebInitializer implements ServletContextInitializer {

	@Override
	public void onStartup(ServletContext servletContext) throws ServletException {
		FilterRegistration filter = servletContext.addFilter("wicket-filter", WicketFilter.class);
		filter.setInitParameter("applicationFactoryClassName", SpringWebApplicationFactory.class.getName());
		filter.setInitParameter("applicationBean", "mockServerApplication");
		filter.setInitParameter("filterMappingUrlPattern", "/*");
		// Paths relative to the mapping, without a leading slash. Requests under them pass the
		// filter to their servlets.
		filter.setInitParameter(WicketFilter.IGNORE_PATHS_PARAM, "webservice/,xvg/");
		// Null dispatcher types means plain requests only. False places this mapping before
		// filters declared in web.xml.
		filter.addMappingForUrlPatterns(null, false, "/*");
	}
}
