/*
 * Replacement of the OSCI library class of this name, written from the project's callers (stubs/osci);
 * no code of the real library.
 */
package de.osci.osci12.extinterfaces;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * How messages travel. For each message the replacement takes {@link #newInstance()}, writes the message to
 * {@link #getConnection(URI, long)}, closes that stream and reads the answer from {@link #getResponseStream()}.
 */
public interface TransportI {

	String getVersion();

	String getVendor();

	TransportI newInstance() throws IOException;

	InputStream getResponseStream() throws IOException;

	boolean isOnline(URI uri) throws IOException;

	long getContentLength();

	OutputStream getConnection(URI uri, long length) throws IOException;
}
