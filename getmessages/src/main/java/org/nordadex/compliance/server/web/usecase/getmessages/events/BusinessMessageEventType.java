package org.nordadex.compliance.server.web.usecase.getmessages.events;

/**
 * Which XML editor of the GetMessages page an event is for: the editor of one business message, or the editor of
 * the whole response.
 */
public enum BusinessMessageEventType {
	/**
	 * The payload's order number selects the bundle whose business message editor is meant.
	 */
	BUSINESS_MESSAGE_XML,
	/**
	 * The editor of the whole response.
	 */
	RESPONSE_XML
}
