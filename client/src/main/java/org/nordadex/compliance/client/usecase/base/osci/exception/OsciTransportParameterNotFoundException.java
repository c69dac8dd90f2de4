/*
 * Checked failure for a missing OSCI transport parameter, identified only by its error code.
 */
package org.nordadex.compliance.client.usecase.base.osci.exception;

public class OsciTransportParameterNotFoundException extends AbstractOsciException {

	public OsciTransportParameterNotFoundException(OsciTransportErrorCode errorCode) {
		super(errorCode);
	}
}
