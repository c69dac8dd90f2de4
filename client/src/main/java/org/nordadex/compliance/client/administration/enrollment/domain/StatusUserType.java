/*
 * Hibernate user type for Status values; returnedClass tells the generic base which enum class it
 * converts.
 */
package org.nordadex.compliance.client.administration.enrollment.domain;

import org.nordadex.api.domain.enrollment.Status;
import org.nordadex.compliance.client.persistence.base.usertype.EnumWithStringUserType;

public class StatusUserType extends EnumWithStringUserType<Status> {

	@Override
	public Class<Status> returnedClass() {
		return Status.class;
	}

}
