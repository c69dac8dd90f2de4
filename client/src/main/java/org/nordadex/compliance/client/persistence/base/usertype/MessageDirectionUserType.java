/*
 * Binds MessageDirection to EnumWithStringUserType by returning its class; Attachment registers it
 * under MessageDirectionUserType.
 */
package org.nordadex.compliance.client.persistence.base.usertype;

import org.nordadex.api.domain.MessageDirection;

public class MessageDirectionUserType extends EnumWithStringUserType<MessageDirection>{

	@Override
	public Class<MessageDirection> returnedClass() {
		return MessageDirection.class;
	}
}
