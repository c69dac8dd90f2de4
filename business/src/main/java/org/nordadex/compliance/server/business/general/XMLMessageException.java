package org.nordadex.compliance.server.business.general;

/**
 * Eine XML-Nachricht konnte nicht gelesen oder geändert werden; die Ursache nennt den Grund.
 */
public class XMLMessageException extends Exception {

	/**
	 * Checked exception, so every caller of the XML helpers must handle unreadable or unwritable
	 * XML.
	 */
	public XMLMessageException(String message, Throwable cause) {
		super(message, cause);
	}

	public XMLMessageException(Throwable cause) {
		super(cause);
	}
}
