package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.tmi;

import java.util.Arrays;

/**
 * Codes of the status list (CodeStatusType) of a tendering procedure or lot.
 */
public enum StatusType {
	ANNOUNCED,
	PARTICIPATION_PHASE,
	BIDDING_PHASE,
	EVALUATION_PHASE,
	AWARDED,
	CANCELLED;

	/**
	 * Names in declaration order, which is the order of the choices built from them.
	 */
	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
