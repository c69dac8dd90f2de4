/*
 * Spring configuration that picks up every component under the business package and holds the
 * relative paths under which the web service endpoint and its WSDL are published.
 */
package org.nordadex.compliance.server.business.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Spring-Konfiguration fuer den Business-Kontext.
 *
 */
@Configuration
@ComponentScan("org.nordadex.compliance.server.business")
public class BusinessContextConfiguration {

    /**
     * Zugriffsadresse des Webservices.
     */
    public static final String WEBSERVICE_ADDRESS = "/webservice";
    public static final String ENDPOINT_ADDRESS = "/nordadex-client-interface";
    /**
     * Joins the service root, the endpoint path and the wsdl query into one relative path, so
     * changing either constant moves the WSDL location with it.
     */
    public static final String WSDL_URL = BusinessContextConfiguration.WEBSERVICE_ADDRESS + BusinessContextConfiguration.ENDPOINT_ADDRESS + "?wsdl";
}
