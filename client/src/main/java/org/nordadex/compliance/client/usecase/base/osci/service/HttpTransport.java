/*
 * Implements the OSCI library's transport interface over a plain java.net URLConnection held in
 * one field. isOnline and getConnection each open a fresh connection and store it.
 * getResponseStream reads from whichever connection was stored last, so it must follow
 * getConnection on the same instance. newInstance hands out a new object, so separate transfers do
 * not share that field.
 */
package org.nordadex.compliance.client.usecase.base.osci.service;

import de.osci.osci12.extinterfaces.TransportI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.nordadex.compliance.client.usecase.base.osci.exception.AbstractOsciException;
import org.nordadex.compliance.client.usecase.base.osci.exception.OsciTransportErrorCode;

public class HttpTransport implements TransportI {

    private ResourceBundle messages = ResourceBundle.getBundle(AbstractOsciException.class.getName());

    private URLConnection connection;

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getVendor() {
        return null;
    }

    @Override
    public TransportI newInstance() throws IOException {
        return new HttpTransport();
    }

    @Override
    public InputStream getResponseStream() throws IOException {
        return this.connection.getInputStream();
    }

    @Override
    public boolean isOnline(URI uri) throws IOException {
        try {
            this.connection = uri.toURL().openConnection();
            this.connection.connect();
            return true;
        } catch (MalformedURLException e) {
            // A malformed URI becomes an IOException whose text is the INVALID_INTERMEDIARY_URL
            // bundle entry, formatted with the URI and the parser's message.
            throw new IOException(MessageFormat.format(messages.getString(OsciTransportErrorCode.INVALID_INTERMEDIARY_URL.name()), uri.toString(), e.getLocalizedMessage()), e);
        } catch (IOException e) {
            // Any other connection failure is reported as offline rather than thrown.
            return false;
        }
    }

    @Override
    public long getContentLength() {
        return 0;
    }

    @Override
    public OutputStream getConnection(URI uri, long length) throws IOException {
        this.connection = uri.toURL().openConnection();
        // Enables writing so getOutputStream can be called; the length argument is not used.
        this.connection.setDoOutput(true);
        return this.connection.getOutputStream();
    }
}
