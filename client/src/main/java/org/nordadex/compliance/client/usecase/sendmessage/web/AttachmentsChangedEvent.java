/*
 * Event carrying the current Ajax request target, broadcast through the page whenever the
 * attachment list or encryption certificate changes.
 */
package org.nordadex.compliance.client.usecase.sendmessage.web;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.nordadex.compliance.client.usecase.overview.web.event.AbstractAjaxEvent;

public class AttachmentsChangedEvent extends AbstractAjaxEvent {
	public AttachmentsChangedEvent(final AjaxRequestTarget target) {
		super(target);
	}
}
