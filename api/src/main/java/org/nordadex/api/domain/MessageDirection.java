package org.nordadex.api.domain;

/**
 * Whether an attachment was sent with a request or received with a response.
 */
public enum MessageDirection {
	REQUEST, RESPONSE
}
