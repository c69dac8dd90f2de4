package org.nordadex.compliance.client.administration.enrollment;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.nordadex.compliance.client.usecase.overview.web.event.AbstractAjaxEvent;

/** The enrollment form did not validate; an earlier result is to be hidden. */
public class EnrollmentValidationFailedEvent extends AbstractAjaxEvent {

	/**
	 * Carries the Ajax target, so receivers can add the components they hide.
	 */
	public EnrollmentValidationFailedEvent(AjaxRequestTarget target) {
		super(target);
	}

}
