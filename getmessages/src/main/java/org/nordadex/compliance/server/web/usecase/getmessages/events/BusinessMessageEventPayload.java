package org.nordadex.compliance.server.web.usecase.getmessages.events;

import org.apache.wicket.ajax.AjaxRequestTarget;

/**
 * Event between the XML editors of the GetMessages page: the XML of a business message (or of the response) for the
 * message bundle with the order number, or an error the receiving editor shows.
 */
public class BusinessMessageEventPayload {

	private final AjaxRequestTarget target;
	private final Integer businessMessageOrderNumber;
	private final BusinessMessageEventType eventType;
	private String xml;
	private String errorMessage;

	public BusinessMessageEventPayload(AjaxRequestTarget target, Integer businessMessageOrderNumber, BusinessMessageEventType eventType, String xml) {
		this.target = target;
		this.businessMessageOrderNumber = businessMessageOrderNumber;
		this.eventType = eventType;
		this.xml = xml;
	}

	/**
	 * @return an event for the editor of the type, that keeps this event's XML and shows the message
	 */
	public BusinessMessageEventPayload createErrorEventPayload(String message, BusinessMessageEventType type) {
		// The error event keeps the target, the order number and the XML, so the receiving editor
		// can show the message next to the same XML. Only the type and the message differ.
		final BusinessMessageEventPayload error = new BusinessMessageEventPayload(target, businessMessageOrderNumber, type, xml);
		// Set only here. An event built with the constructor is never an error.
		error.errorMessage = message;
		return error;
	}

	public AjaxRequestTarget getTarget() {
		return target;
	}

	public Integer getBusinessMessageOrderNumber() {
		return businessMessageOrderNumber;
	}

	public BusinessMessageEventType getEventType() {
		return eventType;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public boolean isError() {
		return errorMessage != null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
