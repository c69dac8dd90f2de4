/*
 * Unchecked exception for attachment failures, with or without a wrapped cause.
 */
package org.nordadex.compliance.server.business.general.service;

public class AttachmentExeption extends RuntimeException {

	public AttachmentExeption(String message, Throwable cause) {
		super(message, cause);
	}

	public AttachmentExeption(String message) {
		super(message);
	}
}
