/*
 * Event whose only content is the AjaxRequestTarget; its class is what handlers match on.
 */
package org.nordadex.compliance.client.usecase.overview.web.event;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class HistoryFilterChangeEvent extends AbstractAjaxEvent {

	public HistoryFilterChangeEvent(AjaxRequestTarget target) {
		super(target);
	}
}
