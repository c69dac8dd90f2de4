/*
 * Sends SOAP requests to a web service and fetches WSDL documents over HTTP. A request given as
 * text goes through SoapMessageFactory.toSoapMessage, which parses it and turns attachmentMTOM
 * entries into attachments, and is then passed to the SOAPMessage overload of sendSoapAction. Each
 * call opens its own connection. A caller can then pass the response to checkFault to turn a SOAP
 * fault into a SoapFaultException.
 */
package org.nordadex.compliance.client.usecase.base.messageprocessing.service;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.inject.Inject;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.springframework.stereotype.Service;
import org.nordadex.api.MessageTransformer;
import org.nordadex.compliance.client.usecase.base.exception.SoapRuntimeException;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.SoapFaultException;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.WebserviceConnectionException;

/**
 * Service class for soap-handling
 */
@Service
public class SoapService {

    /**
     * Used only by the String overload of sendSoapAction to build the message before sending.
     */
    @Inject
    private SoapMessageFactory soapMessageFactory;

    /**
     * Get WSDL of URL.
     */
    public RetrieveWsdlDTO getWsdl(RetrieveWsdlDTO retrieveWsdlDTO, String wsdlUrl) {
        // Stays null if the response has no entity or the request fails, and is still stored in
        // the DTO by the finally block.
        byte[] result = null;
        HttpGet httpGet = new HttpGet(wsdlUrl);
        httpGet.setHeader("accept", "application/wsdl+xml");
        httpGet.setHeader("Content-Type", "multipart/related; type=\"application/xop+xml\"");
        // A new HTTP client is built for each call and closed when the try block ends.
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
            HttpResponse response = client.execute(httpGet);

            final HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null) {
                result = IOUtils.toByteArray(responseEntity.getContent());
            }
        } catch (IOException e) {
            // Wraps the checked IOException so callers need no throws clause.
            throw new UncheckedIOException("error retrieving WSDL. " + e.getMessage(), e);
        } finally {
            // Runs even when an exception is thrown, so the DTO always holds the request line,
            // with a null WSDL on failure.
            retrieveWsdlDTO.setRequest(httpGet.toString());
            retrieveWsdlDTO.setWsdl(result);
        }
        return retrieveWsdlDTO;
    }

    /**
     * Execute SOAP-Request.
     *
     * @param wsUrl url for webservice
     * @param soapMessageAsString SOAP-message as String
     * @return the response of webserver
     * @throws WebserviceConnectionException any exception during communication with webservice
     */
    public SOAPMessage sendSoapAction(String wsUrl, String soapMessageAsString) throws WebserviceConnectionException {
        // Parse errors surface here as SoapMessageCreationException, not as
        // WebserviceConnectionException.
        SOAPMessage soapMessage = soapMessageFactory.toSoapMessage(soapMessageAsString);

        return sendSoapAction(wsUrl, soapMessage);
    }


    /**
     * Execute SOAP-Request.
     *
     * @param wsUrl         url for webservice
     * @param soapMessage message which to be sent
     * @return the response of webserver
     * @throws WebserviceConnectionException any exception during communication with webservice
     */
    public SOAPMessage sendSoapAction(String wsUrl, SOAPMessage soapMessage) throws WebserviceConnectionException {
        try {
            // A new factory and connection are created for every request; no connection is shared
            // between calls.
            SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
            SOAPConnection soapConnection = soapConnectionFactory.createConnection();
            return soapConnection.call(soapMessage, wsUrl);
        } catch (SOAPException e) {
            // A SOAPException from the call is rethrown as WebserviceConnectionException. A server
            // reply that is not a valid SOAP message also ends up here.
            throw new WebserviceConnectionException("Es ist ein Fehler beim Webservice-Call aufgetreten. " +
                    " Ein Grund kann sein, dass der Server mit einer Exception, statt einer validen SOAP-Nachricht geantwortet hat." +
                    " Bitte stellen Sie sicher, dass der Server die Nachricht des Clients richtig verarbeiten konnte. " +
                    " Der verursachende Fehler", e);
        }
    }

    /**
     * Validates Soap-Body and throws a soapFaultException if the Response contains one.
     *
     * @throws SoapFaultException if the Response contains a SoapFault
     */
    public void checkFault(SOAPMessage soapMessage) throws SoapFaultException {
        SOAPBody soapBody;
        try {
            soapBody = soapMessage.getSOAPBody();
        } catch (SOAPException e) {
            throw new SoapRuntimeException("Error retrieving Soap-Body from Response", e);
        }
        // The fault text becomes the exception message, and the response travels with it both as
        // an object and as pretty-printed text.
        if (soapBody.getFault() != null) {
            throw new SoapFaultException(soapBody.getFault().getTextContent(), soapMessage, MessageTransformer.getAsPrettyString(soapMessage));
        }
    }

}
