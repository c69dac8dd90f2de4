package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent;

import java.util.Arrays;

/**
 * Codes of the signature level list (CodeSignatureLevelType): the least a document or container must be signed with.
 */
public enum SignatureCode {
	NONE,
	TEXT_FORM,
	ADVANCED_SIGNATURE,
	ADVANCED_SEAL,
	QUALIFIED_SIGNATURE,
	QUALIFIED_SEAL;

	/**
	 * Names in declaration order, which is the order of the choices built from them.
	 */
	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
