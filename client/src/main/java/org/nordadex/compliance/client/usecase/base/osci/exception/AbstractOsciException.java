/*
 * Checked base exception that carries an OSCI transport error code. Its message is looked up in a
 * resource bundle keyed by the code's enum name, and the cause's message is appended when that is
 * not blank.
 */
package org.nordadex.compliance.client.usecase.base.osci.exception;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

public class AbstractOsciException extends Exception {

	private final ResourceBundle MESSAGES = ResourceBundle.getBundle(AbstractOsciException.class.getName());

	private OsciTransportErrorCode errorCode;

	public AbstractOsciException(OsciTransportErrorCode errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public AbstractOsciException(OsciTransportErrorCode errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	@Override
	public String getMessage() {
		String cause = super.getMessage();
		String message = this.MESSAGES.getString(errorCode.name());
		// When built with a cause, super.getMessage() is the cause's toString, giving for example
		// "text cause: java.io.IOException: x".
		return StringUtils.isNotBlank(cause) ? message + " cause: " + cause : message;
	}
}
