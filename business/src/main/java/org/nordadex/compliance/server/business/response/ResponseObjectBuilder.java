/*
 * Gives the typed response object for a stored response: the object held in the DTO if it has the
 * requested type, otherwise one unmarshalled from the stored SOAP text, otherwise a new empty one.
 * Also offers a read-only DataSource over bytes that can be read repeatedly.
 */
package org.nordadex.compliance.server.business.response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.activation.DataSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.nordadex.compliance.server.business.transformation.MessageTransformer;
import org.nordadex.xsd.client_interface.service._4.AbstractResponse;

/**
 * Liefert das Antwort-Objekt einer gespeicherten Antwort: das gespeicherte Objekt, sonst das aus dem XML gelesene,
 * sonst ein neues.
 */
public final class ResponseObjectBuilder {

	private ResponseObjectBuilder() {
	}

	public static <T extends AbstractResponse> T build(ResponseDTO responseDTO, Class<T> type) {
		if (type.isInstance(responseDTO.getResponseObject())) {
			return type.cast(responseDTO.getResponseObject());
		}
		T object = null;
		// Blank stored text skips parsing; only an IllegalStateException from parsing is
		// swallowed, and any other exception reaches the caller.
		if (StringUtils.isNotBlank(responseDTO.getResponse())) {
			try {
				object = MessageTransformer.getObjectFromSoapXml(type, responseDTO.getResponse());
			} catch (IllegalStateException e) {
				// kein passendes XML: neu beginnen
			}
		}
		try {
			// newInstance needs an accessible no-argument constructor; without one the call ends
			// in IllegalArgumentException.
			return object != null ? object : type.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalArgumentException("Kein Antwort-Objekt fuer " + type.getName(), e);
		}
	}

	/**
	 * {@link DataSource} über die Bytes eines Datenstroms; kann beliebig oft gelesen werden.
	 */
	public static class InputStreamDataSource implements DataSource {

		private final byte[] data;

		public InputStreamDataSource(InputStream inputStream) {
			try {
				// The whole stream is read into memory at once, so each getInputStream call starts
				// again at the first byte of the same data.
				this.data = IOUtils.toByteArray(inputStream);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		@Override
		public InputStream getInputStream() {
			return new ByteArrayInputStream(data);
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			throw new IOException("nur lesbar");
		}

		@Override
		public String getContentType() {
			return "application/octet-stream";
		}

		@Override
		public String getName() {
			return "attachment";
		}
	}
}
