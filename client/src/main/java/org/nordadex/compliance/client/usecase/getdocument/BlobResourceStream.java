/*
 * Adapts a JDBC Blob into a Wicket resource stream. Each getInputStream call copies the whole blob
 * into memory and wraps it in a byte-array stream. A database error is rethrown as Spring's
 * unchecked SQLWarningException.
 */
package org.nordadex.compliance.client.usecase.getdocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLWarning;

import org.apache.wicket.util.resource.AbstractResourceStream;
import org.springframework.jdbc.SQLWarningException;

public class BlobResourceStream extends AbstractResourceStream {

    private Blob data;

    public BlobResourceStream(Blob data) {
        this.data = data;
    }

    @Override
    public InputStream getInputStream() {
        try {
            // JDBC blob positions start at 1, so getBytes(1, length) reads from the first byte
            // through the full length.
            return new ByteArrayInputStream(data.getBytes(1, (int) data.length()));
        } catch (SQLException e) {
            SQLWarning warning = new SQLWarning(e.getMessage(), e.getSQLState(), e);
            throw new SQLWarningException("Could not retrieve attachment size", warning);
        }
    }

    @Override
    public void close() throws IOException {

    }
}
