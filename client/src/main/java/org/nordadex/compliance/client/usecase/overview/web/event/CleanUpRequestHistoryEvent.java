/*
 * Event with no data beyond the AjaxRequestTarget; its class alone identifies it to handlers.
 */
package org.nordadex.compliance.client.usecase.overview.web.event;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class CleanUpRequestHistoryEvent extends AbstractAjaxEvent {

	public CleanUpRequestHistoryEvent(AjaxRequestTarget target) {
		super(target);
	}

}
