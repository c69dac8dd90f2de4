package org.nordadex.compliance.server;

import javax.inject.Inject;

import org.apache.cxf.Bus;
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingOutInterceptor;
import org.apache.cxf.jaxws.EndpointImpl;
import org.apache.cxf.transport.servlet.CXFServlet;
import org.dozer.DozerBeanMapper;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.boot.web.support.SpringBootServletInitializer;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ImportResource;
import org.nordadex.locator.NordadexClientInterfaceVersion;

/**
 * 
 * Diese Klasse stellt das zentrale Setup für den Server bereit.
 */
@SpringBootApplication
@ImportResource("classpath:META-INF/cxf/cxf.xml")
@ComponentScan({"org.nordadex.compliance", "org.nordadex._4"})
public class Application extends SpringBootServletInitializer {
  // Published relative to the CXF servlet mapping, so clients reach the endpoint at
  // /xvg/webservice-mock, the same path the enrollment servlet uses as its default SERVICEPATH.
  public static final String SOAP_SERVICE_NAME = "/webservice-mock";
  public static final String WEBSERVICE_MAPPING = "/xvg/*";
	// Nested inside WEBSERVICE_MAPPING; the servlet container picks the longest matching path, so
	// /xvg/enrollment/... goes to the enrollment servlet and not to CXF.
	public static final String ENROLLMENT_MAPPING = "/xvg/enrollment/*";

  @Inject
  private ApplicationContext applicationContext;
  @Inject
  private EndpointImplProvider endpointImplProvider;

  public static void main(String[] args) {
    SpringApplication.run(Application.class, args);
  }

  @Bean
  public ServletRegistrationBean servletRegistrationBean(ApplicationContext context) {
    return new ServletRegistrationBean(new CXFServlet(), WEBSERVICE_MAPPING);
  }

  @Bean
	public ServletRegistrationBean enrollment(ApplicationContext context) {
		return new ServletRegistrationBean(new EnrollmentServlet(), ENROLLMENT_MAPPING);
	}

  @Bean
  public EndpointImpl endpoint() {
    // The bus is registered under the default id by the imported cxf.xml, so the endpoint joins
    // the bus that the CXF servlet serves.
    Bus bus = (Bus) applicationContext.getBean(Bus.DEFAULT_BUS_ID);
    Object implementor = endpointImplProvider.getEndpointFor(getCurrentNordaDexVersion());
    EndpointImpl endpoint = new EndpointImpl(bus, implementor);
    // Interceptors are added after publish because getServer() only returns a server once the
    // endpoint has been published.
    endpoint.publish(SOAP_SERVICE_NAME);
    // Every incoming and outgoing SOAP message is written to the log.
    endpoint.getServer().getEndpoint().getInInterceptors().add(new LoggingInInterceptor());
    endpoint.getServer().getEndpoint().getOutInterceptors().add(new LoggingOutInterceptor());

    return endpoint;
  }

  @Bean
  public DozerBeanMapper dozerBeanMapper() {
    return new DozerBeanMapper();
  }

  // Only VERSION_4_6 is handled by EndpointImplProvider; returning any other value here would make
  // endpoint creation throw and stop startup.
  private NordadexClientInterfaceVersion getCurrentNordaDexVersion() {
    return NordadexClientInterfaceVersion.VERSION_4_6;
  }
}
