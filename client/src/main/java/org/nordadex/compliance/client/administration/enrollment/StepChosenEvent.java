/*
 * Ajax event fired when a step is chosen; it passes its request target to the superclass so that
 * receivers can add components to the response.
 */
package org.nordadex.compliance.client.administration.enrollment;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.nordadex.compliance.client.usecase.overview.web.event.AbstractAjaxEvent;

public class StepChosenEvent extends AbstractAjaxEvent {

	public StepChosenEvent(AjaxRequestTarget target) {
		super(target);
	}

}
