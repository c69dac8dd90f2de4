/*
 * Event carrying an AjaxRequestTarget, which OsciTransportPage broadcasts after updateRequest
 * rebuilds the request details.
 */
package org.nordadex.compliance.client.usecase.sendmessage.web;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.nordadex.compliance.client.usecase.overview.web.event.AbstractAjaxEvent;

public class RequestDetailsChangedEvent extends AbstractAjaxEvent {

	public RequestDetailsChangedEvent(AjaxRequestTarget target) {
		super(target);
	}

}
