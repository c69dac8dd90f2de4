/*
 * Wicket detachable model that loads an Enrollment from EnrollmentService by the id held in
 * another model. Only the id model is kept between requests. The enrollment is loaded at most once
 * per request and dropped on detach.
 */
package org.nordadex.compliance.client.administration.enrollment.web;

import javax.inject.Inject;

import org.apache.wicket.injection.Injector;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.nordadex.compliance.client.administration.enrollment.EnrollmentService;
import org.nordadex.compliance.client.administration.enrollment.domain.Enrollment;

public class EnrollmentModel extends LoadableDetachableModel<Enrollment> {

	@Inject
	private EnrollmentService enrollmentService;

	private IModel<Long> enrollmentIdModel;

	public EnrollmentModel(IModel<Long> enrollmentIdModel) {
		// Models are not components, so the service field has to be injected explicitly.
		Injector.get().inject(this);
		this.enrollmentIdModel = enrollmentIdModel;
	}

	@Override
	protected Enrollment load() {
		// With no id yet, because no enrollment has run, the model yields null and the result
		// panel hides itself.
		if (enrollmentIdModel.getObject() == null) {
			return null;
		}
		return enrollmentService.findById(enrollmentIdModel.getObject());
	}

}
