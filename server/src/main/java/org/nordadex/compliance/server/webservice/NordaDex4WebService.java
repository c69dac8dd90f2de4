/*
 * Implements each operation of the generated SOAP port interface the same way. It reads the
 * caller's username and password from the current request's security header, then hands them,
 * usually with the request body, to the matching injected service and returns that service's
 * response as is. Credentials are extracted again on every call and are not cached between
 * requests. The only shared state is the injected services and the per-request context.
 */
package org.nordadex.compliance.server.webservice;

import javax.annotation.Resource;
import javax.inject.Inject;
import javax.jws.WebService;
import javax.xml.ws.BindingType;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.soap.MTOM;
import javax.xml.ws.soap.SOAPBinding;

import org.apache.cxf.jaxws.context.WrappedMessageContext;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.springframework.stereotype.Service;
import org.nordadex._interface.wsdl._4.NordaDexPort;
import org.nordadex.compliance.server.service.ProcessGetDocumentRequestService;
import org.nordadex.compliance.server.service.ProcessGetMessagesRequestService;
import org.nordadex.compliance.server.service.ProcessGetOsciTransferIdService;
import org.nordadex.compliance.server.service.ProcessGetTenderIdsRequestService;
import org.nordadex.compliance.server.service.ProcessSendMessageService;
import org.nordadex.compliance.server.service.ProcessSendSynchronousMessageRequestService;
import org.nordadex.compliance.server.service.ProcessSubscribeRequestService;
import org.nordadex.xsd.client_interface.service._4.MsgGetDocumentRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetDocumentResponse;
import org.nordadex.xsd.client_interface.service._4.MsgGetMessagesRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetMessagesResponse;
import org.nordadex.xsd.client_interface.service._4.MsgGetOSCITransferIDRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetOSCITransferIDResponse;
import org.nordadex.xsd.client_interface.service._4.MsgGetTenderIDsRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetTenderIDsResponse;
import org.nordadex.xsd.client_interface.service._4.MsgSendMessageRequest;
import org.nordadex.xsd.client_interface.service._4.MsgSendMessageResponse;
import org.nordadex.xsd.client_interface.service._4.MsgSendSynchronousMessageRequest;
import org.nordadex.xsd.client_interface.service._4.MsgSendSynchronousMessageResponse;
import org.nordadex.xsd.client_interface.service._4.MsgSubscriptionRequest;
import org.nordadex.xsd.client_interface.service._4.MsgSubscriptionResponse;

/**
 * Registered as a Spring bean and exposed as a JAX-WS endpoint over SOAP 1.2 with MTOM enabled, so
 * binary content can travel as attachments instead of inline base64.
 */
@Service
@WebService()
@BindingType(value = SOAPBinding.SOAP12HTTP_BINDING)
@MTOM
public class NordaDex4WebService implements NordaDexPort {

	@Inject
	private ProcessGetMessagesRequestService getMessagesRequestService;
	@Inject
	private ProcessGetTenderIdsRequestService getTenderIdsRequestService;
	@Inject
	private ProcessSubscribeRequestService subscribeRequestService;
	@Inject
	private ProcessGetDocumentRequestService getDocumentRequestService;
	@Inject
	private ProcessSendMessageService sendMessageService;
	@Inject
	private ProcessSendSynchronousMessageRequestService sendSynchronousMessageRequestService;
	@Inject
	private ProcessGetOsciTransferIdService processGetOsciTransferIdService;

	/**
	 * The container injects a context whose getMessageContext returns the message of the request
	 * being handled on the current thread. This lets one shared instance serve concurrent calls.
	 */
	@Resource
	private WebServiceContext webServiceContext;

	@Override
	public MsgSubscriptionResponse subscribe(MsgSubscriptionRequest subscriptionRequest) {
		return subscribeRequestService.subscribe(getUserCredentials(), subscriptionRequest);
	}

	@Override
	public MsgGetDocumentResponse getDocument(MsgGetDocumentRequest getDocumentRequest) {
		return getDocumentRequestService.getDocument(getUserCredentials(), getDocumentRequest);
	}

	@Override
	public MsgGetTenderIDsResponse getTenderIDs(MsgGetTenderIDsRequest getTenderIDsRequest) {
		// Only the caller's credentials reach the service here; the request object is not passed
		// on.
		return getTenderIdsRequestService.getTenderIds(getUserCredentials());
	}

	@Override
	public MsgGetMessagesResponse getMessages(MsgGetMessagesRequest getMessagesRequest) {
		return getMessagesRequestService.getMessages(getUserCredentials(), getMessagesRequest);
	}

	@Override
	public MsgSendSynchronousMessageResponse sendSynchronousMessage(
			MsgSendSynchronousMessageRequest sendSynchronousMessageRequest) {
		// The synchronous variant is handled by a separate service from sendMessage, although the
		// credential step is the same.
		return sendSynchronousMessageRequestService.sendSynchronousMessage(getUserCredentials(),
				sendSynchronousMessageRequest);
	}

	@Override
	public MsgSendMessageResponse sendMessage(MsgSendMessageRequest sendMessageRequest) {
		return sendMessageService.sendMessage(getUserCredentials(), sendMessageRequest);
	}

	@Override
	public MsgGetOSCITransferIDResponse getOSCITransferID(MsgGetOSCITransferIDRequest getOsciTransferIdRequest) {
		// The service method name differs from the port operation, but the arguments follow the
		// same credentials-then-request order as the other operations.
		return processGetOsciTransferIdService.getOSCITransferIDResponse(getUserCredentials(), getOsciTransferIdRequest);
	}

	/**
	 * Every operation calls this before delegating, so credentials always come from the request
	 * currently being served. The cast to WrappedMessageContext works only when the endpoint runs
	 * on CXF, because that is the context type CXF supplies.
	 */
	private UsernamePasswordCredentials getUserCredentials() {
		return HeaderExtractor.getCredentials((WrappedMessageContext) webServiceContext.getMessageContext());
	}
}
