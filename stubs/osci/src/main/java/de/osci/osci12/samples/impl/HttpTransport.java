/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.samples.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;

import de.osci.osci12.extinterfaces.TransportI;

/** Sends each message as the body of an HTTP POST and reads the answer from the HTTP response. */
public class HttpTransport implements TransportI {

	private HttpURLConnection connection;

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public String getVendor() {
		return "stubs/osci";
	}

	@Override
	public TransportI newInstance() throws IOException {
		return new HttpTransport();
	}

	@Override
	public InputStream getResponseStream() throws IOException {
		return connection.getInputStream();
	}

	@Override
	public boolean isOnline(URI uri) throws IOException {
		try {
			HttpURLConnection c = (HttpURLConnection) uri.toURL().openConnection();
			return c.getResponseCode() > 0;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public long getContentLength() {
		return connection == null ? -1 : connection.getContentLengthLong();
	}

	@Override
	public OutputStream getConnection(URI uri, long length) throws IOException {
		connection = (HttpURLConnection) uri.toURL().openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		if (length > 0) {
			connection.setFixedLengthStreamingMode(length);
		}
		return connection.getOutputStream();
	}
}
