/*
 * Hibernate user type for EnrollmentStep values; returnedClass tells the generic
 * EnumWithStringUserType base which enum class it converts.
 */
package org.nordadex.compliance.client.administration.enrollment.domain;

import org.nordadex.api.domain.enrollment.EnrollmentStep;
import org.nordadex.compliance.client.persistence.base.usertype.EnumWithStringUserType;

public class EnrollmentStepUserType extends EnumWithStringUserType<EnrollmentStep> {

	@Override
	public Class<EnrollmentStep> returnedClass() {
		return EnrollmentStep.class;
	}

}
