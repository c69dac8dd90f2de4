/*
 * Binds NordadexClientInterfaceVersion to EnumWithStringUserType; Request maps its
 * NORDADEX_VERSION column through this type, registered as NordadexClientInterfaceVersionType.
 */
package org.nordadex.compliance.client.persistence.base.usertype;

import org.nordadex.locator.NordadexClientInterfaceVersion;

public class NordadexClientInterfaceVersionType extends EnumWithStringUserType<NordadexClientInterfaceVersion>{

	@Override
	public Class<NordadexClientInterfaceVersion> returnedClass() {
		return NordadexClientInterfaceVersion.class;
	}

}
