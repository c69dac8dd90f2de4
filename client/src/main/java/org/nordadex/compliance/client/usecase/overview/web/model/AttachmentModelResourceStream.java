/*
 * Serves an attachment's binary data as a Wicket resource stream. Each getInputStream call
 * resolves the attachment through the LoadableAttachmentModel, reads the whole Blob into memory
 * and wraps the bytes in a ByteArrayInputStream. A SQLException is rethrown as Spring's unchecked
 * SQLWarningException, and close has nothing to release.
 */
package org.nordadex.compliance.client.usecase.overview.web.model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLWarning;

import org.apache.wicket.util.resource.AbstractResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.springframework.jdbc.SQLWarningException;
import org.nordadex.compliance.client.persistence.usecase.domain.Attachment;

public class AttachmentModelResourceStream extends AbstractResourceStream {

	private LoadableAttachmentModel loadableAttachmentModel;

	public AttachmentModelResourceStream(LoadableAttachmentModel loadableAttachmentModel) {
		this.loadableAttachmentModel = loadableAttachmentModel;
	}

	@Override
	public InputStream getInputStream() throws ResourceStreamNotFoundException {
		Blob blob = loadableAttachmentModel.getObject().getAttachmentData();

		InputStream byteArrayInputStream;
		try {
			// JDBC Blob positions start at 1, so this reads from the first byte through the full
			// blob length.
			byteArrayInputStream = new ByteArrayInputStream(blob.getBytes(1, (int) blob.length()));
		} catch (SQLException sqe) {
			// SQLWarningException takes a SQLWarning, so the SQLException's message and SQL state
			// are copied into one, with the original kept as its cause.
			SQLWarning warning = new SQLWarning(sqe.getMessage(), sqe.getSQLState(), sqe);
			throw new SQLWarningException("Could not retrieve attachment size", warning);
		}
		return byteArrayInputStream;
	}

	@Override
	public void close() throws IOException {
	}

}
