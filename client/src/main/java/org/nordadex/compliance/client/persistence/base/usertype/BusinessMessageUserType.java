/*
 * Binds BusinessMessageType to the generic EnumWithStringUserType by reporting it as the returned
 * class.
 */
package org.nordadex.compliance.client.persistence.base.usertype;

import org.nordadex.api.domain.BusinessMessageType;

public class BusinessMessageUserType  extends EnumWithStringUserType<BusinessMessageType>{
	
	@Override
	public Class<BusinessMessageType> returnedClass() {
		return BusinessMessageType.class;
	}
}
