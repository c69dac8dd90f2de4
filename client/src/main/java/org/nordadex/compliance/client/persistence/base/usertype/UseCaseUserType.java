/*
 * Binds UseCaseType to EnumWithStringUserType; Request uses it, registered as UseCaseUserType, for
 * the USECASE column.
 */
package org.nordadex.compliance.client.persistence.base.usertype;

import org.nordadex.api.domain.UseCaseType;

public class UseCaseUserType extends EnumWithStringUserType<UseCaseType> {

	@Override
	public Class<UseCaseType> returnedClass() {
		return UseCaseType.class;
	}

}
