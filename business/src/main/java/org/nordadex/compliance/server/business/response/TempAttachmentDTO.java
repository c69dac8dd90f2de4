package org.nordadex.compliance.server.business.response;

import java.io.InputStream;

/**
 * Ein Anhang einer Antwort, der bis zum Speichern nur als Datenstrom gehalten wird.
 */
public class TempAttachmentDTO {

	private final String id;
	private final InputStream inputStream;

	/**
	 * The stream is kept as given, not copied. Reading it through one holder consumes it for all
	 * holders.
	 */
	public TempAttachmentDTO(String id, InputStream inputStream) {
		this.id = id;
		this.inputStream = inputStream;
	}

	public String getId() {
		return id;
	}

	public InputStream getInputStream() {
		return inputStream;
	}
}
