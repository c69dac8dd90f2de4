/*
 * Event that only holds the AjaxRequestTarget; handlers distinguish it from other events by class.
 */
package org.nordadex.compliance.client.usecase.overview.web.event;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class OperationRecordSelectEvent extends AbstractAjaxEvent {

	public OperationRecordSelectEvent(AjaxRequestTarget target) {
		super(target);
	}

}
