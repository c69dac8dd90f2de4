/*
 * Static helpers that write a status into any AbstractResponse in place: OK, an error code taken
 * from a DocumentCode, or a login error that also sets the registration redirect.
 */
package org.nordadex.compliance.server.service;

import org.nordadex.api.domain.DocumentCode;
import org.nordadex.codelists.xsd._4.CodeErrorCodeType;
import org.nordadex.documents.xsd._4.ResponseDocumentType;
import org.nordadex.xsd.client_interface.service._4.AbstractResponse;

public final class ResponseModifier {

	public static final String REGISTER_URL = "http://www.compliance-mock.example/register.html";

	private ResponseModifier() {

	}

	/**
	 * Modifies a given response to an invalid login.
	 * 
	 * @param response
	 *            the response to be modified
	 */
	public static <T extends AbstractResponse> void modifyForInvalidLogin(T response) {
		response.setRedirectUrl(REGISTER_URL);
		modifyForError(DocumentCode.AUTHENTICATION_ERROR, response);
	}

	/**
	 * Creates the status holder only when it is absent, so an error set after setOK lands in the
	 * same status object. Only the code is taken from the DocumentCode.
	 */
	public static <T extends AbstractResponse> void modifyForError(DocumentCode fehlerCode, T response) {
		if (response.getResponseStatus() == null) {
			response.setResponseStatus(new ResponseDocumentType());
		}

		CodeErrorCodeType error = new CodeErrorCodeType();
		error.setCode(fehlerCode.getCode());
		response.getResponseStatus().setERROR(error);
	}

	public static <T extends AbstractResponse> void setOK(T response) {
		if (response.getResponseStatus() == null) {
			response.setResponseStatus(new ResponseDocumentType());
		}

		response.getResponseStatus().setOK("");
	}
}
