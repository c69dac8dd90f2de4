package org.nordadex.compliance.client.base;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An {@link java.io.OutputStream} implementation that passes write()-calls through to a wrapped stream
 * and counts all written bytes.
 */
public class ByteCountingOutputStream extends FilterOutputStream {
	
	/**
	 * The count grows before the wrapped stream is written, so the bytes of a write that throws
	 * are still counted.
	 */
	private long byteCount = 0;
	private OutputStream wrappedStream;
	
	public ByteCountingOutputStream(OutputStream wrappedStream) {
		super(wrappedStream);
		this.wrappedStream = wrappedStream;
	}
	
	@Override
	public void write(int b) throws IOException {
		byteCount++;
		wrappedStream.write(b);
	}

	/**
	 * The chunk goes to the wrapped stream in one call, rather than FilterOutputStream's
	 * byte-by-byte loop.
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		byteCount += len;
		wrappedStream.write(b, off, len);
	}

	public long getByteCount() {
		return byteCount;
	}
}
