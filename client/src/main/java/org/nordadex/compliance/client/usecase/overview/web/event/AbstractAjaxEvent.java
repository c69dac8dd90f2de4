/*
 * Wraps the AjaxRequestTarget of the request that raised an event, so handlers can read it through
 * getTarget.
 */
package org.nordadex.compliance.client.usecase.overview.web.event;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class AbstractAjaxEvent {

	private AjaxRequestTarget target;

	public AbstractAjaxEvent(AjaxRequestTarget target) {
		this.target = target;
	}

	public AjaxRequestTarget getTarget() {
		return target;
	}
}
