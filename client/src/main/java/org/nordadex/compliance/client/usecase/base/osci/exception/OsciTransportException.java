/*
 * Checked OSCI transport failure that passes its error code, and optionally a cause, to the base
 * class, which builds the message.
 */
package org.nordadex.compliance.client.usecase.base.osci.exception;

public class OsciTransportException extends AbstractOsciException {

    public OsciTransportException(OsciTransportErrorCode errorCode) {
        super(errorCode);
    }

    public OsciTransportException(OsciTransportErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }
}
