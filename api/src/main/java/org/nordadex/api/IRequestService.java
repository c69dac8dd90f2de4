package org.nordadex.api;

import org.nordadex.api.domain.request.GetDocumentDetailsDTO;
import org.nordadex.api.domain.request.GetMessagesDetailsDTO;
import org.nordadex.api.domain.request.GetOsciTransferIdDTO;
import org.nordadex.api.domain.request.SendMessageDetailsDTO;
import org.nordadex.api.domain.request.SubscribeRequestDetailsDTO;
import org.nordadex.api.exception.ValidationException;
import org.w3c.dom.Document;

/**
 * Creates and validates the requests of one version of the NordaDex client interface. Each created document holds
 * the body content (the request element) of the operation's SOAP message.
 */
public interface IRequestService {

	Document createSubscriptionRequest(SubscribeRequestDetailsDTO details);

	Document createGetMessagesRequest(GetMessagesDetailsDTO details);

	/** a msgSendMessageRequest for a client inquiry, else a msgSendSynchronousMessageRequest; attachments as placeholders */
	Document createSendMessageRequest(SendMessageDetailsDTO details);

	Document createGetDocumentRequest(GetDocumentDetailsDTO details);

	Document createGetTenderIds();

	Document createGetOsciTransferIdRequest(GetOsciTransferIdDTO details);

	/** the msgSendSynchronousMessageRequest sent through OSCI, with the attachments' content inline */
	Document createOsciPayload(SendMessageDetailsDTO details);

	/** checks the body of a SOAP message (or a bare request/response element) against the interface schemas */
	void validate(String xml) throws ValidationException;

	/** checks that the URL is an enrollment URL whose last path segment is a tendering procedure id */
	void validateEnrollmentUrl(String url) throws ValidationException;
}
