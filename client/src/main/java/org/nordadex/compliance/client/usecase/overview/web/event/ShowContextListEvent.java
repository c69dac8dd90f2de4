/*
 * Event with only the AjaxRequestTarget as content; handlers identify it by its class.
 */
package org.nordadex.compliance.client.usecase.overview.web.event;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class ShowContextListEvent extends AbstractAjaxEvent {

	public ShowContextListEvent(AjaxRequestTarget target) {
		super(target);
	}
}
