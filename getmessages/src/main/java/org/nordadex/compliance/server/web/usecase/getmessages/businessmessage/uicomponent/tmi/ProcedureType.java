/*
 * Codes of the procedure types; getNames returns their names in declaration order, as a new String
 * array on each call.
 */
package org.nordadex.compliance.server.web.usecase.getmessages.businessmessage.uicomponent.tmi;

import java.util.Arrays;

/**
 * Codes of the procedure type list (CodeProcedureType).
 */
public enum ProcedureType {
	OPEN_PROCEDURE,
	RESTRICTED_PROCEDURE,
	NEGOTIATED_PROCEDURE,
	COMPETITIVE_DIALOGUE,
	INNOVATION_PARTNERSHIP;

	public static String[] getNames() {
		return Arrays.stream(values()).map(Enum::name).toArray(String[]::new);
	}
}
