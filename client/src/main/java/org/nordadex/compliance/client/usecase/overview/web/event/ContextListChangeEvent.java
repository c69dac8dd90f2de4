/*
 * Event type that holds only the AjaxRequestTarget and is told apart from sibling events by class.
 */
package org.nordadex.compliance.client.usecase.overview.web.event;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class ContextListChangeEvent extends AbstractAjaxEvent {

	public ContextListChangeEvent(AjaxRequestTarget target) {
		super(target);
	}
}
