package org.nordadex.compliance.client.administration.enrollment;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.nordadex.compliance.client.usecase.overview.web.event.AbstractAjaxEvent;

/** An enrollment was executed; its result is to be shown. */
public class EnrollmentExecutedEvent extends AbstractAjaxEvent {

	/**
	 * Carries the Ajax target, so receivers can add the components that show the result.
	 */
	public EnrollmentExecutedEvent(AjaxRequestTarget target) {
		super(target);
	}

}
