/*
 * Event carrying nothing but the AjaxRequestTarget; handlers recognise it by its class alone.
 */
package org.nordadex.compliance.client.usecase.overview.web.event;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class EmptyOperationListEvent extends AbstractAjaxEvent {

	public EmptyOperationListEvent(AjaxRequestTarget target) {
		super(target);
	}

}
