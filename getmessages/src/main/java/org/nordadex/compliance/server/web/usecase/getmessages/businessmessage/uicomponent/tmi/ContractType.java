package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.tmi;

import java.util.Arrays;

/**
 * Codes of the contract type list (CodeContractType).
 */
public enum ContractType {
	WORKS,
	SUPPLIES,
	SERVICES;

	/**
	 * Names in declaration order, which is the order of the choices built from them.
	 */
	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
