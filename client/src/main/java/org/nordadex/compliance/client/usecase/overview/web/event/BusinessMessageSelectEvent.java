/*
 * Event that carries only an AjaxRequestTarget; handlers tell it apart from the other events by
 * its class.
 */
package org.nordadex.compliance.client.usecase.overview.web.event;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class BusinessMessageSelectEvent extends AbstractAjaxEvent {

	public BusinessMessageSelectEvent(AjaxRequestTarget target) {
		super(target);
	}
}
