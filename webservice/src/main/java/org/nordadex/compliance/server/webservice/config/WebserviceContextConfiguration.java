package org.nordadex.compliance.server.webservice.config;

import java.util.Arrays;
import java.util.Collections;

import javax.inject.Inject;
import javax.xml.ws.Endpoint;
import javax.xml.ws.soap.SOAPBinding;

import org.apache.cxf.Bus;
import org.apache.cxf.bus.spring.SpringBus;
import org.apache.cxf.interceptor.AttachmentInInterceptor;
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.jaxws.EndpointImpl;
import org.apache.cxf.transport.servlet.CXFServlet;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.nordadex.compliance.server.business.testingconfiguration.filter.FilterService;
import org.nordadex.compliance.server.webservice.RequestObjectStore;
import org.nordadex.compliance.server.webservice.ResponseBuilderService;
import org.nordadex.compliance.server.webservice.Nordadex4Webservice;
import org.nordadex.compliance.server.webservice.feature.LoggingInFeature;
import org.nordadex.compliance.server.webservice.interceptor.ImplantResponseInterceptor;
import org.nordadex.compliance.server.webservice.interceptor.LogResponseInterceptor;
import org.nordadex.compliance.server.webservice.interceptor.RemoveSoapMustUnderstandHeaderInterceptor;
import org.nordadex.compliance.server.webservice.interceptor.StoreRequestInterceptor;

@Configuration
@ComponentScan("org.nordadex.compliance.server.webservice")
@ServletComponentScan("org.nordadex.compliance.server.webservice")
public class WebserviceContextConfiguration {

  @Inject
  private RequestObjectStore requestObjectStore;

  @Inject
  private ResponseBuilderService responseBuilderService;

  @Inject
  private FilterService filterService;

  /**
   * This is the servlet mapping /webservice plus the publish path /nordadex-client-interface, with
   * ?wsdl asking CXF for the service description.
   */
  public static final String WSDL_URL = "/webservice/nordadex-client-interface?wsdl";

  @Bean
  public ServletRegistrationBean dispatcherServlet() {
    // Every path under /webservice/ goes to CXF, and the endpoint below is published relative to
    // this mapping.
    return new ServletRegistrationBean(new CXFServlet(), "/webservice/*");
  }

  /**
   * Registered under the default bus id, so CXF uses this bus, and its features and interceptors,
   * for endpoints that name no other bus.
   */
  @Bean(name = Bus.DEFAULT_BUS_ID)
  public SpringBus springBus() {
    final SpringBus springBus = new SpringBus();
    final LoggingInFeature loggingFeature = new LoggingInFeature();
    loggingFeature.setPrettyLogging(true);
    springBus.setFeatures(Collections.singletonList(loggingFeature));
    final RemoveSoapMustUnderstandHeaderInterceptor removeSoapMustUnderstandHeaderInterceptor = new RemoveSoapMustUnderstandHeaderInterceptor();
    // Placed ahead of CXF's logging interceptor in the inbound chain.
    removeSoapMustUnderstandHeaderInterceptor.addBefore(LoggingInInterceptor.class.getName());
    final StoreRequestInterceptor storeRequestIntercept = new StoreRequestInterceptor(requestObjectStore);
    // Both constraints place this after logging and attachment handling, so it sees the inbound
    // message only once both have run.
    storeRequestIntercept.addAfter(LoggingInInterceptor.class.getName());
    storeRequestIntercept.addAfter(AttachmentInInterceptor.class.getName());
    final LogResponseInterceptor logResponseInterceptor = new LogResponseInterceptor(requestObjectStore);
    // The before and after constraints on the two outbound interceptors agree: the response is
    // logged first, then the implant interceptor runs.
    logResponseInterceptor.addBefore(ImplantResponseInterceptor.class.getName());
    final ImplantResponseInterceptor implantResponseInterceptor = new ImplantResponseInterceptor(requestObjectStore, filterService, responseBuilderService);
    implantResponseInterceptor.addAfter(LogResponseInterceptor.class.getName());
    springBus.setInInterceptors(Arrays.asList(removeSoapMustUnderstandHeaderInterceptor, storeRequestIntercept));
    springBus.setOutInterceptors(Arrays.asList(logResponseInterceptor, implantResponseInterceptor));
    return springBus;
  }

  @Bean
  public Nordadex4Webservice nordadex4Webservice() {
    return new Nordadex4Webservice();
  }

  @Bean
  public Endpoint endpoint() {
    // Inside a @Configuration class these method calls return the container's singleton beans
    // rather than new objects. The binding URI selects SOAP 1.2.
    final EndpointImpl endpoint = new EndpointImpl(springBus(), nordadex4Webservice(), "http://schemas.xmlsoap.org/wsdl/soap12/");
    endpoint.publish("/nordadex-client-interface");
    final SOAPBinding binding = (SOAPBinding) endpoint.getBinding();
    // MTOM lets binary content travel as separate attachments instead of inline base64.
    binding.setMTOMEnabled(true);
    return endpoint;
  }
}
