/*
 * Serves an in-memory byte array as a Wicket resource stream. Each getInputStream call opens a new
 * stream over the same array and keeps it so close can release it.
 */
package org.nordadex.compliance.client.usecase.getdocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.wicket.util.resource.AbstractResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;

public class ByteArrayStream extends AbstractResourceStream {

    private byte[] data;
    private InputStream stream;

    public ByteArrayStream(byte[] data) {
        this.data = data;
    }

    @Override
    public InputStream getInputStream() throws ResourceStreamNotFoundException {
        this.stream = new ByteArrayInputStream(data);
        return this.stream;
    }

    @Override
    public void close() throws IOException {
        // Only the most recently opened stream is closed; calling close before any getInputStream
        // does nothing.
        if (null != this.stream) {
            this.stream.close();
        }
    }
}
