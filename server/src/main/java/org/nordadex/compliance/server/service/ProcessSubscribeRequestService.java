/*
 * Handles a subscription request: it resolves the requested procedure, logs the caller in,
 * registers the subscription with TenderingStubService and returns a response listing that
 * procedure as mapped by Dozer. The procedure lookup runs before the try block, so a malformed
 * GUID escapes as a ValidationException before any login check. Once the GUID syntax passes, a
 * failed login gives the invalid-login error with its redirect URL, even when the procedure is
 * unknown. After a successful login, an unknown procedure gives INVALID_TENDERING_PROCEDURE_ID.
 */
package org.nordadex.compliance.server.service;

import javax.inject.Inject;
import javax.security.auth.login.CredentialNotFoundException;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.dozer.DozerBeanMapper;
import org.springframework.stereotype.Service;
import org.nordadex.api.domain.DocumentCode;
import org.nordadex.api.exception.ValidationException;
import org.nordadex.compliance.server.domain.ProcedureDTO;
import org.nordadex.compliance.server.domain.UserDTO;
import org.nordadex.compliance.server.stub.ProcedureStubService;
import org.nordadex.compliance.server.stub.TenderingStubService;
import org.nordadex.compliance.server.stub.UserStubService;
import org.nordadex.documents.xsd._4.ResponseDocumentType;
import org.nordadex.xsd.client_interface.service._4.MsgSubscriptionRequest;
import org.nordadex.xsd.client_interface.service._4.MsgSubscriptionResponse;
import org.nordadex.xsd.client_interface.service._4.MsgTypeSubscriptionResponse;

@Service
public class ProcessSubscribeRequestService {

	@Inject
	private ProcedureStubService procedureService;

	@Inject
	private TenderingStubService tenderingService;

	@Inject
	private DozerBeanMapper dozerBeanMapper;

	@Inject
	private UserStubService userService;

	public MsgSubscriptionResponse subscribe(UsernamePasswordCredentials loginCredentials, MsgSubscriptionRequest request) {
		MsgSubscriptionResponse response = new MsgSubscriptionResponse();

		ProcedureDTO procedure = getProcedure(request);

		try {
			UserDTO user = userService.login(loginCredentials);

			if (procedure != null) {
				// On success, the new response built by processSubscription replaces the one
				// created above, and only that object is returned.
				response = processSubscription(user, procedure);
			} else {
				ResponseModifier.modifyForError(DocumentCode.INVALID_TENDERING_PROCEDURE_ID, response);
			}
		} catch (CredentialNotFoundException e) {
			ResponseModifier.modifyForInvalidLogin(response);
		}

		return response;
	}

	/**
	 * The GUID tender id takes precedence, and the platform-specific id is used only when no
	 * tender id is sent. If both are null, findByTenderId(null) finds nothing and subscribe
	 * reports an invalid procedure id.
	 */
	private ProcedureDTO getProcedure(MsgSubscriptionRequest request) {
		String tenderID = request.getTenderID();

		if (tenderID != null) {
			// The pattern accepts only lowercase hex digits in 8-4-4-4-12 groups. So
			// "88ca545a-e89a-4fd7-89d4-5721cd222c26" passes, while the same id in uppercase fails.
			// Platform-specific ids skip this check.
			if (!tenderID.matches("[a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12}")) {
				throw new ValidationException("TenderId has wrong syntax (not a GUID)");
			}
		} else {
			tenderID = request.getPlatformSpecificTenderID();
		}

		return procedureService.findByTenderId(tenderID);
	}

	/**
	 * Process the subscription.
	 * 
	 * @param user
	 *            the logged in user
	 * @param procedure
	 *            the procedure to subscribe to
	 * @return the successful response
	 */
	private MsgSubscriptionResponse processSubscription(UserDTO user, ProcedureDTO procedure) {
		// subscribe ignores a procedure the user already holds, so a repeated request still
		// returns a success response.
		tenderingService.subscribe(user, procedure);

		return createSubscriptionSucceededResponse(procedure);
	}

	/**
	 * Create the response to a successful subscription.
	 * 
	 * @param procedure
	 *            the subscribed procedure
	 * @return the MsgSubscriptionResponse
	 */
	private MsgSubscriptionResponse createSubscriptionSucceededResponse(ProcedureDTO procedure) {
		MsgSubscriptionResponse response = new MsgSubscriptionResponse();
		ResponseDocumentType responseDocumentType = new ResponseDocumentType();

		// Dozer copies the matching properties of the DTO into a new Procedure entry, and the list
		// holds exactly this one procedure.
		response.getProcedures().add(dozerBeanMapper.map(procedure, MsgTypeSubscriptionResponse.Procedure.class));

		responseDocumentType.setOK("");
		response.setResponseStatus(responseDocumentType);

		return response;
	}
}
