/*
 * Buffers the incoming request body in the RECEIVE phase and parses it into a DOM Document stored
 * in the shared RequestObjectStore. The body is copied into a cache. One reader over the cache
 * replaces the message content, so later interceptors can still read the body. A second reader is
 * parsed. I/O, parser-setup and XML errors are only logged at debug level and turn into null
 * results.
 */
package org.nordadex.compliance.server.webservice.interceptor;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.io.CachedOutputStream;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.nordadex.compliance.server.validation.ArgCheck;
import org.nordadex.compliance.server.webservice.RequestObjectStore;

/**
 * Stores the current request document into the {@link org.nordadex.compliance.server.webservice.RequestObjectStore}.
 */
public class StoreRequestInterceptor extends AbstractPhaseInterceptor<Message> {
    static final Logger LOGGER = LoggerFactory.getLogger(StoreRequestInterceptor.class);

    private RequestObjectStore requestObjectStore;

    /**
     * Creates a new instance with the given RequestObjectStore.
     * 
     * @param requestObjectStore
     *            the RequestObjectStore
     */
    public StoreRequestInterceptor(final RequestObjectStore requestObjectStore) {
        // RECEIVE is the earliest inbound phase, so the body is buffered before any other consumer
        // reads it.
        super(StoreRequestInterceptor.class.getName(), Phase.RECEIVE);
        this.requestObjectStore = requestObjectStore;
    }

    /**
     * Handles the message.
     *
     * @param message
     *            the Message to handle
     */
    @Override
    public void handleMessage(final Message message) {

        // Copying must come first. The original stream can only be read once, so the message needs
        // its replacement before parsing consumes the copy. A null from a failed copy reaches the
        // ArgCheck in inputStreamToDocument.
        final InputStream inputStream = copyMessageContent(message);
        this.requestObjectStore.setRequestDocument(inputStreamToDocument(inputStream));
    }

    private InputStream copyMessageContent(final Message message) {
        ArgCheck.notNull(message, "message");
        try {
            // The original stream is read to the end and closed, so the cache becomes the only
            // source of the body.
            try (InputStream inputStream = message.getContent(InputStream.class);
                    CachedOutputStream cachedOutputStream = new CachedOutputStream();) {
                IOUtils.copy(inputStream, cachedOutputStream);
                cachedOutputStream.flush();
                // Each getInputStream call gives a separate reader over the same cached bytes:
                // this one goes back on the message.
                message.setContent(InputStream.class, cachedOutputStream.getInputStream());
                // This second reader goes to the parser, independent of the one the message now
                // holds.
                return cachedOutputStream.getInputStream();
            }
        } catch (final IOException e) {
            LOGGER.debug("Beim Auslesen und Erstellen eines Inputsstreams fuer einen Message-Content ist ein Fehler aufgetreten: " + e.getMessage());
            // A failed copy yields null rather than an exception.
            return null;
        }
    }

    private Document inputStreamToDocument(final InputStream inputStream) {
        ArgCheck.notNull(inputStream, "inputStream");
        // The given stream is owned and closed here; its bytes are cached again before parsing.
        try (InputStream requestStream = inputStream; CachedOutputStream cachedOutputStream = new CachedOutputStream();) {
            IOUtils.copy(requestStream, cachedOutputStream);
            cachedOutputStream.flush();
            final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations to prevent external entity resolution
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            return documentBuilder.parse(cachedOutputStream.getInputStream());
        } catch (final IOException e) {
            LOGGER.debug("Bei der Interaktion mit einem Message-Content-Cache ist eine Fehler aufgetreten: " + e.getMessage());

        } catch (final ParserConfigurationException e) {
            LOGGER.debug("Beim Erstellen einer DocumentBuilder-Instanzt ist eine Fehler aufgetreten: " + e.getMessage());

        } catch (final SAXException e) {
            LOGGER.debug("Beim Parsen einer XML Datei ist ein Fehler aufgetreten: " + e.getMessage());
        }
        // Any of the three caught failures falls through to here. The store then receives a null
        // request document.
        return null;
    }

}
