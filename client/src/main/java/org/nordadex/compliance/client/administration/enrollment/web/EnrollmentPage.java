/*
 * Administration page mounted at /enrollment.html that holds the enrollment form and its results.
 * The two panels share one id model: the form panel writes the id of the executed enrollment into
 * it, and the result panel reloads that enrollment from it. The breadcrumbs lead back to platform
 * selection.
 */
package org.nordadex.compliance.client.administration.enrollment.web;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.wicketstuff.annotation.mount.MountPath;
import org.nordadex.compliance.client.administration.base.web.AdministrationBasePage;
import org.nordadex.compliance.client.administration.base.web.Breadcrumb;
import org.nordadex.compliance.client.administration.base.web.BreadcrumbsModel;
import org.nordadex.compliance.client.base.pageid.IdentifiedBy;
import org.nordadex.compliance.client.base.pageid.PageId;

@MountPath(value = "/enrollment.html")
@IdentifiedBy(PageId.ENROLLMENT)
public class EnrollmentPage extends AdministrationBasePage {

	public EnrollmentPage() {

		// Starts empty, so the result panel stays hidden until an enrollment runs.
		IModel<Long> enrollmentResultModel = new Model<>();
		add(new EnrollmentPanel("enrollmentPanel", enrollmentResultModel));
		final EnrollmentResultPanel enrollmentResultPanel = new EnrollmentResultPanel("enrollmentResultPanel", enrollmentResultModel);
		add(enrollmentResultPanel);
	}

	@Override
	protected BreadcrumbsModel getBreadcrumbsModel() {
		return new BreadcrumbsModel(new Breadcrumb(PageId.PLATFORM_SELECTION), new Breadcrumb(PageId.ENROLLMENT,
				false));
	}

}
