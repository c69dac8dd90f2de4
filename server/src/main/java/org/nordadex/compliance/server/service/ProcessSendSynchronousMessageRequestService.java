/*
 * Answers a synchronous client submission with a delivery receipt. sendSynchronousMessage logs the
 * caller in through UserStubService. It then tests the request for an offer, a participation, an
 * offer withdrawal and a participation withdrawal, in that fixed order, and passes it to the
 * matching modifyFor method. Each of those reads the tendering procedure id from the message
 * header and looks it up in ProcedureStubService. It then has MessageStubService create and store
 * the receipt, and fills the shared response in place through ResponseModifier. A failed login, an
 * unknown procedure or a request with none of the four kinds each ends as an error code on the
 * same response, not as an exception.
 */
package org.nordadex.compliance.server.service;

import javax.inject.Inject;
import javax.security.auth.login.CredentialNotFoundException;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.springframework.stereotype.Service;
import org.nordadex._interface.xsd._4.OfferDeliveryReceiptMessageType;
import org.nordadex._interface.xsd._4.OfferMessageType;
import org.nordadex._interface.xsd._4.OfferWithdrawalDeliveryReceiptMessageType;
import org.nordadex._interface.xsd._4.OfferWithdrawalMessageType;
import org.nordadex._interface.xsd._4.ParticipationDeliveryReceiptMessageType;
import org.nordadex._interface.xsd._4.ParticipationMessageType;
import org.nordadex._interface.xsd._4.ParticipationWithdrawalDeliveryReceiptMessageType;
import org.nordadex._interface.xsd._4.ParticipationWithdrawalMessageType;
import org.nordadex.api.domain.DocumentCode;
import org.nordadex.compliance.server.domain.ProcedureDTO;
import org.nordadex.compliance.server.domain.UserDTO;
import org.nordadex.compliance.server.stub.MessageStubService;
import org.nordadex.compliance.server.stub.ProcedureStubService;
import org.nordadex.compliance.server.stub.UserStubService;
import org.nordadex.xsd.client_interface.service._4.MsgSendSynchronousMessageRequest;
import org.nordadex.xsd.client_interface.service._4.MsgSendSynchronousMessageResponse;

@Service
public class ProcessSendSynchronousMessageRequestService {

	@Inject
	private UserStubService userService;

	@Inject
	private MessageStubService messageStubService;

	@Inject
	private ProcedureStubService procedureStubService;

	public MsgSendSynchronousMessageResponse sendSynchronousMessage(UsernamePasswordCredentials userCredentials,
			MsgSendSynchronousMessageRequest request) {
		// The response is created up front so that every branch, including the login failure
		// handler, writes into the one object that is returned.
		MsgSendSynchronousMessageResponse response = new MsgSendSynchronousMessageResponse();
		try {
			// login throws CredentialNotFoundException for an unknown user or a wrong password, so
			// none of the branches below run without a logged-in user.
			UserDTO user = userService.login(userCredentials);

			// Only the first kind that matches is handled, so a request carrying both an offer and
			// a withdrawal gets only an offer receipt.
			if (containsOfferSubmission(request)) {
				modifyForOfferDeliveryReceipt(user, request, response);
			} else if (containsParticipationSubmission(request)) {
				modifyForParticipationDeliveryReceipt(user, request, response);
			} else if (containsOfferWithdrawal(request)) {
				modifyForOfferWithdrawalReceipt(request, response);
			} else if (containsParticipationWithdrawal(request)) {
				modifyForParticipationWithdrawalReceipt(request, response);
			} else {
				// Reached when none of the four messages carries a document, for example an empty
				// request.
				ResponseModifier.modifyForError(DocumentCode.INVALID_SYNCHRONOUS_MESSAGE, response);
			}
		} catch (CredentialNotFoundException e) {
			ResponseModifier.modifyForInvalidLogin(response);
		}

		return response;
	}

	/**
	 * Modify the response according to the received offer (offer is valid or
	 * not).
	 * 
	 * @param request
	 *            the initial request
	 * @param response
	 *            the initial response
	 */
	private void modifyForOfferDeliveryReceipt(UserDTO user, MsgSendSynchronousMessageRequest request,
			MsgSendSynchronousMessageResponse response) {
		OfferMessageType offerMessage = request.getOfferMessage();
		// The header is read without a check, because containsOfferSubmission only ensures that
		// the message and its document are set.
		String procedureId = offerMessage.getMessageHeader().getTenderingProcedureID();
		ProcedureDTO procedure = procedureStubService.findByTenderId(procedureId);
		// An unknown id, whether a GUID or a platform-specific one, makes findByTenderId return
		// null. That leads to INVALID_TENDERING_PROCEDURE_ID, and no message is stored.
		if (procedure != null) {
			OfferDeliveryReceiptMessageType message = messageStubService.createAndSaveOfferDeliveryReceiptMessage(user,
					procedure);

			response.setOfferDeliveryReceiptMessage(message);
			// setOK marks the response status as OK, creating the status first if it is missing.
			ResponseModifier.setOK(response);
		} else {
			ResponseModifier.modifyForError(DocumentCode.INVALID_TENDERING_PROCEDURE_ID, response);
		}
	}

	/**
	 * Follows the same flow as for offers, but for participation requests: look up the procedure
	 * from the header, create and store a participation receipt for this user, then mark the
	 * response OK. An unknown procedure gives INVALID_TENDERING_PROCEDURE_ID.
	 */
	private void modifyForParticipationDeliveryReceipt(UserDTO user, MsgSendSynchronousMessageRequest request,
			MsgSendSynchronousMessageResponse response) {
		ParticipationMessageType participationMessage = request.getParticipationMessage();
		String procedureId = participationMessage.getMessageHeader().getTenderingProcedureID();
		ProcedureDTO procedure = procedureStubService.findByTenderId(procedureId);
		if (procedure != null) {
			ParticipationDeliveryReceiptMessageType message = messageStubService
					.createAndSaveParticipationDeliveryReceiptMessage(user, procedure);

			response.setParticipationDeliveryReceiptMessage(message);
			ResponseModifier.setOK(response);
		} else {
			ResponseModifier.modifyForError(DocumentCode.INVALID_TENDERING_PROCEDURE_ID, response);
		}
	}

	/**
	 * Modify the response according to the received valid offer withdrawal.
	 * 
	 * @param request
	 *            the initial request
	 * @param response
	 *            the initial response
	 */
	private void modifyForOfferWithdrawalReceipt(MsgSendSynchronousMessageRequest request,
			MsgSendSynchronousMessageResponse response) {
		OfferWithdrawalMessageType clientMessage = request.getOfferWithdrawalMessage();
		String procedureId = clientMessage.getMessageHeader().getTenderingProcedureID();
		ProcedureDTO procedure = procedureStubService.findByTenderId(procedureId);

		if (procedure != null) {
			// The withdrawal receipt is built from the procedure alone, so the logged-in user is
			// not passed on here or in the participation withdrawal branch.
			OfferWithdrawalDeliveryReceiptMessageType serverMessage = messageStubService
					.createAndSaveOfferWithdrawalReceiptMessage(procedure);
			response.setOfferWithdrawalDeliveryReceiptMessage(serverMessage);
			ResponseModifier.setOK(response);
		} else {
			ResponseModifier.modifyForError(DocumentCode.INVALID_TENDERING_PROCEDURE_ID, response);
		}
	}

	/**
	 * Modify the response according to the received participation withdrawal.
	 * 
	 * @param request
	 *            the client's request
	 * @param response
	 *            the (not yet modified) response
	 */
	private void modifyForParticipationWithdrawalReceipt(MsgSendSynchronousMessageRequest request,
			MsgSendSynchronousMessageResponse response) {
		// Reads the id through the request chain in one expression, and the same lookup rules
		// apply as for the other three kinds.
		ProcedureDTO procedure = procedureStubService
				.findByTenderId(request.getParticipationWithdrawalMessage().getMessageHeader().getTenderingProcedureID());

		if (procedure != null) {
			ParticipationWithdrawalDeliveryReceiptMessageType serverMessage = messageStubService
					.createAndSaveParticipationWithdrawalReceiptMessage(procedure);
			response.setParticipationWithdrawalDeliveryReceiptMessage(serverMessage);
			ResponseModifier.setOK(response);
		} else {
			ResponseModifier.modifyForError(DocumentCode.INVALID_TENDERING_PROCEDURE_ID, response);
		}
	}

	/**
	 * All four contains methods share one rule: the message object must exist and carry a
	 * document. A message with a header but no document counts as absent and falls through to the
	 * next test.
	 */
	private boolean containsParticipationWithdrawal(MsgSendSynchronousMessageRequest request) {
		ParticipationWithdrawalMessageType withdrawalMessage = request.getParticipationWithdrawalMessage();
		return withdrawalMessage != null && withdrawalMessage.getDocument() != null;
	}

	private boolean containsOfferWithdrawal(MsgSendSynchronousMessageRequest request) {
		OfferWithdrawalMessageType withdrawalMessage = request.getOfferWithdrawalMessage();
		return withdrawalMessage != null && withdrawalMessage.getDocument() != null;
	}

	private boolean containsParticipationSubmission(MsgSendSynchronousMessageRequest request) {
		ParticipationMessageType participationMessage = request.getParticipationMessage();
		return participationMessage != null && participationMessage.getDocument() != null;
	}

	private boolean containsOfferSubmission(MsgSendSynchronousMessageRequest request) {
		OfferMessageType offerMessage = request.getOfferMessage();
		return offerMessage != null && offerMessage.getDocument() != null;
	}
}
