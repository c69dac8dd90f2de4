/*
 * Runs an enrollment as a chain of recorded steps in one transaction. Each step goes through
 * record, which appends its step record as successful before the step runs and turns it into a
 * failure with the exception's message if the step throws; the first failure stops the chain and
 * every step still without a record is added as skipped. The request details of the WSDL retrieval
 * and of the subscription hang on their records, and Run carries the port address and context from
 * step to step. The enrollment is saved with all its records whether or not a step failed.
 */
package org.nordadex.compliance.client.administration.enrollment;

import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.transaction.Transactional;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.nordadex.api.IRequestService;
import org.nordadex.api.MessageTransformer;
import org.nordadex.api.domain.ContextDTO;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.api.domain.UseCaseType;
import org.nordadex.api.domain.enrollment.EnrollmentDetailsDTO;
import org.nordadex.api.domain.enrollment.EnrollmentStep;
import org.nordadex.api.domain.enrollment.Status;
import org.nordadex.api.domain.request.SubscribeRequestDetailsDTO;
import org.nordadex.api.exception.ValidationException;
import org.nordadex.compliance.client.administration.context.service.ContextDtoToEntityMapper;
import org.nordadex.compliance.client.administration.context.service.ContextService;
import org.nordadex.compliance.client.administration.enrollment.domain.Enrollment;
import org.nordadex.compliance.client.administration.enrollment.domain.EnrollmentStepRecord;
import org.nordadex.compliance.client.administration.enrollment.exception.ExtractPortException;
import org.nordadex.compliance.client.administration.enrollment.exception.PersistPlatformException;
import org.nordadex.compliance.client.administration.enrollment.exception.RetrieveWsdlException;
import org.nordadex.compliance.client.administration.enrollment.exception.SubscribeException;
import org.nordadex.compliance.client.administration.platform.service.PlatformUserEntityToDtoMapper;
import org.nordadex.compliance.client.base.xml.SoapMessageWrapper;
import org.nordadex.compliance.client.persistence.administration.domain.Context;
import org.nordadex.compliance.client.persistence.administration.domain.Platform;
import org.nordadex.compliance.client.persistence.administration.domain.PlatformUser;
import org.nordadex.compliance.client.persistence.administration.repository.PlatformRepository;
import org.nordadex.compliance.client.persistence.administration.repository.PlatformUserRepository;
import org.nordadex.compliance.client.persistence.base.ByteArrayToLobMapper;
import org.nordadex.compliance.client.persistence.base.domain.Request;
import org.nordadex.compliance.client.persistence.base.domain.RequestDetails;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.RetrieveWsdlDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.SoapService;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.SoapFaultException;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.WebserviceConnectionException;
import org.nordadex.locator.NordadexClientInterfaceVersion;
import org.nordadex.locator.ServiceLocator;

/**
 * Onboards a platform from an enrollment URL, step by step ({@link EnrollmentStep}): retrieve the WSDL from the URL,
 * extract the port address, persist platform, user and context, and subscribe to the tendering procedure (the URL's
 * last path segment). Each step is recorded with its status and message; after a failed step the rest are skipped.
 */
@Service
@Transactional
public class EnrollmentService {

	/**
	 * SOAP 1.2 and SOAP 1.1 binding namespaces, tried in this order, so a SOAP 1.2 address wins
	 * when a WSDL declares both.
	 */
	private static final String[] SOAP_BINDING_NAMESPACES = { "http://schemas.xmlsoap.org/wsdl/soap12/", "http://schemas.xmlsoap.org/wsdl/soap/" };

	/**
	 * Namespace of the ERROR elements by which a response refuses a subscription.
	 */
	private static final String DOCUMENTS_NAMESPACE = "http://nordadex.org/documents/xsd/4";

	@PersistenceContext
	private EntityManager entityManager;

	@Inject
	private EnrollmentRepository enrollmentRepository;

	@Inject
	private SoapService soapService;

	@Inject
	private ServiceLocator serviceLocator;

	@Inject
	private PlatformRepository platformRepository;

	@Inject
	private PlatformUserRepository platformUserRepository;

	@Inject
	private PlatformUserEntityToDtoMapper platformUserEntityToDtoMapper;

	@Inject
	private ContextService contextService;

	@Inject
	private ContextDtoToEntityMapper contextDtoToEntityMapper;

	@Inject
	private ByteArrayToLobMapper byteArrayToLobMapper;

	public Enrollment findById(Long id) {
		return enrollmentRepository.findOne(id);
	}

	/**
	 * requests collects the Request of the WSDL retrieval, which has no context yet and is
	 * completed once the context exists; StepFailedException carries nothing because record has
	 * already written the failure into the step's record.
	 */
	public Enrollment executeEnrollment(EnrollmentDetailsDTO details, NordadexClientInterfaceVersion version) {
		Enrollment enrollment = new Enrollment();
		List<Request> requests = new ArrayList<>();
		Run run = new Run();
		try {
			// wsPort and context live in Run fields rather than locals because later lambdas read
			// them, and a lambda can only capture effectively final locals.
			RetrieveWsdlDTO wsdl = record(enrollment, EnrollmentStep.RETRIEVE_WSDL, () -> retrieveWsdl(details, version, enrollment, requests));
			run.wsPort = record(enrollment, EnrollmentStep.EXTRACT_PORT, () -> extractPort(wsdl.getWsdl()));
			run.context = record(enrollment, EnrollmentStep.PERSIST_PLATFORM, () -> persistPlatform(details, run.wsPort, wsdl.getWsdl()));
			// the WSDL was retrieved before user and context existed
			Context context = contextDtoToEntityMapper.map(run.context);
			// The one mapped Context is shared by every collected request, which until now had
			// neither context nor user.
			for (Request request : requests) {
				request.setContext(context);
				request.setPlatformUser(context.getPlatformUser());
			}
			// subscribe returns Void, so record sets no message and the SUBSCRIBE record's message
			// stays null on success.
			record(enrollment, EnrollmentStep.SUBSCRIBE, () -> subscribe(details, version, run, enrollment));
		} catch (StepFailedException e) {
			// Steps are checked in enum order; for example, if EXTRACT_PORT failed, RETRIEVE_WSDL
			// and EXTRACT_PORT already have records and each step without one gets a SKIPPED
			// record with no message.
			for (EnrollmentStep step : EnrollmentStep.values()) {
				if (enrollment.getEnrollmentStepRecordList().stream().noneMatch(r -> r.getEnrollmentStep() == step)) {
					enrollment.getEnrollmentStepRecordList().add(newRecord(step, Status.SKIPPED, null));
				}
			}
		}
		// Reached after success and after a step failure alike; exceptions other than the declared
		// step exceptions propagate before this save.
		return enrollmentRepository.save(enrollment);
	}

	public void deleteByPlatformId(long platformId) {
		delete(enrollmentRepository.findByPlatformId(platformId));
	}

	public void deleteByPlatformUserId(long platformUserId) {
		delete(enrollmentRepository.findByPlatformUserId(platformUserId));
	}

	private void delete(List<Enrollment> enrollments) {
		for (Enrollment enrollment : enrollments) {
			// The records are copied and the list cleared, so the enrollment is deleted with an
			// empty list and its records are then removed one by one through the entity manager.
			List<EnrollmentStepRecord> records = new ArrayList<>(enrollment.getEnrollmentStepRecordList());
			enrollment.getEnrollmentStepRecordList().clear();
			enrollmentRepository.delete(enrollment);
			records.forEach(entityManager::remove);
		}
		// Flushes so the deletions are sent to the database before this call returns.
		entityManager.flush();
	}

	private RetrieveWsdlDTO retrieveWsdl(EnrollmentDetailsDTO details, NordadexClientInterfaceVersion version,
			Enrollment enrollment, List<Request> requests) throws RetrieveWsdlException {
		// Starts with no request text and no WSDL; the finally block reads whatever getWsdl filled
		// in before it returned or failed.
		RetrieveWsdlDTO wsdl = new RetrieveWsdlDTO(null, null, version);
		try {
			soapService.getWsdl(wsdl, details.getEnrollmentUrl());
		} catch (UncheckedIOException e) {
			throw new RetrieveWsdlException(e.getMessage(), e);
		} finally {
			RequestDetails requestDetails = newRequestDetails(UseCaseType.RETRIEVE_WSDL, version, null, StringUtils.defaultString(wsdl.getRequest()));
			// Collected so executeEnrollment can set context and user on it once they exist.
			requests.add(requestDetails.getRequest());
			if (wsdl.getWsdl() != null) {
				requestDetails.setResponseXml(new String(wsdl.getWsdl(), StandardCharsets.UTF_8));
			}
			pending(enrollment).setRequestDetails(requestDetails);
		}
		// A null or empty WSDL counts as failure even when getWsdl threw nothing.
		if (wsdl.getWsdl() == null || wsdl.getWsdl().length == 0) {
			throw new RetrieveWsdlException("no WSDL received from " + details.getEnrollmentUrl());
		}
		// The WSDL bytes are stored on the step record only after the check has passed.
		pending(enrollment).setWsdlFile(byteArrayToLobMapper.map(wsdl.getWsdl()));
		return wsdl;
	}

	private String extractPort(byte[] wsdl) throws ExtractPortException {
		// Returns the first non-blank location attribute of a SOAP address element, trimmed of
		// surrounding whitespace.
		try {
			Document document = MessageTransformer.parse(new String(wsdl, StandardCharsets.UTF_8));
			for (String namespace : SOAP_BINDING_NAMESPACES) {
				NodeList addresses = document.getElementsByTagNameNS(namespace, "address");
				for (int i = 0; i < addresses.getLength(); i++) {
					String location = ((Element) addresses.item(i)).getAttribute("location");
					if (StringUtils.isNotBlank(location)) {
						return location.trim();
					}
				}
			}
		} catch (RuntimeException e) {
			throw new ExtractPortException("the WSDL could not be read: " + e.getMessage(), e);
		}
		// Reached when the document parsed but no address element in either namespace had a
		// non-blank location.
		throw new ExtractPortException("the WSDL names no SOAP port address", null);
	}

	private ContextDTO persistPlatform(EnrollmentDetailsDTO details, String wsPort, byte[] wsdl) throws PersistPlatformException {
		try {
			// Platforms are keyed by port address: enrolling against a known port reuses the
			// stored platform and keeps its stored name.
			Platform platform = platformRepository.findByWsPort(wsPort);
			if (platform == null) {
				platform = platformRepository.save(new Platform(wsPort, getServiceName(wsdl, wsPort)));
			}
			PlatformUserDTO userDetails = details.getPlatformUser();
			// Users are matched by user name within the platform; an existing user keeps its id
			// and only gets the password hash and possibly the designation updated.
			PlatformUser user = platformUserRepository.findByUsernameAndPlatform_Id(userDetails.getUsername(), platform.getId());
			if (user == null) {
				user = new PlatformUser();
				user.setUsername(userDetails.getUsername());
				user.setPlatform(platform);
			}
			user.setPasswordHash(userDetails.getPasswordHash());
			// The designation changes only for a non-blank input or when none is stored; a blank
			// input then falls back to the user name, e.g. user name buyer1 with designation of
			// only spaces gives buyer1.
			if (StringUtils.isNotBlank(userDetails.getDesignation()) || user.getDesignation() == null) {
				user.setDesignation(StringUtils.defaultIfBlank(userDetails.getDesignation(), userDetails.getUsername()));
			}
			PlatformUserDTO platformUser = platformUserEntityToDtoMapper.map(platformUserRepository.save(user));

			String contextName = details.getContextDTO().getName();
			// A context of that name for this user is reused as it stands, so the description
			// given in the input is not applied to it.
			ContextDTO context = contextService.findByNameAndPlatformUser(contextName, platformUser);
			if (context == null) {
				context = new ContextDTO(contextName, platformUser);
				context.setDescription(details.getContextDTO().getDescription());
				context = contextService.saveContext(context);
			}
			return context;
		} catch (RuntimeException e) {
			// Any runtime failure, including one from getServiceName, is reported with its root
			// cause's message.
			throw new PersistPlatformException("platform, user or context could not be saved: " + ExceptionUtils.getRootCauseMessage(e), e);
		}
	}

	/**
	 * Returns Void to fit Step; the request is built, attached to the SUBSCRIBE record and
	 * validated before sending, so its details are kept even when sending fails.
	 */
	private Void subscribe(EnrollmentDetailsDTO details, NordadexClientInterfaceVersion version, Run run, Enrollment enrollment)
			throws SubscribeException {
		SubscribeRequestDetailsDTO subscription = new SubscribeRequestDetailsDTO();
		subscription.setTenderId(details.getTenderingProcedureId());
		subscription.setPlatformUserDTO(run.context.getPlatformUser());
		IRequestService requestService = serviceLocator.getRequestService(version);
		// The subscription request is wrapped into a SOAP message for the context's platform user;
		// this text is both sent and stored.
		String requestXml = SoapMessageWrapper.getSoapMessageAsString(run.context.getPlatformUser(), requestService.createSubscriptionRequest(subscription));
		RequestDetails requestDetails = newRequestDetails(UseCaseType.SUBSCRIBE, version, run.context, requestXml);
		pending(enrollment).setRequestDetails(requestDetails);
		// Validity is only recorded; an invalid request is still sent.
		requestDetails.setRequestXmlValid(isValid(requestService, requestXml));
		try {
			SOAPMessage response = soapService.sendSoapAction(run.wsPort, requestXml);
			requestDetails.setResponseXml(MessageTransformer.getAsPrettyString(response));
			// The response is stored and validated before checkFault, so a fault response is kept
			// in the details too.
			requestDetails.setResponseXmlValid(isValid(requestService, requestDetails.getResponseXml()));
			soapService.checkFault(response);
			// A response without SOAP fault can still refuse the subscription through ERROR
			// elements; only the first one's text goes into the message.
			NodeList errors = response.getSOAPPart().getElementsByTagNameNS(DOCUMENTS_NAMESPACE, "ERROR");
			if (errors.getLength() > 0) {
				// This exception is not caught by the catch below, which handles only connection
				// and fault errors, so it goes straight to record.
				throw new SubscribeException("subscription to " + details.getTenderingProcedureId() + " refused: " + errors.item(0).getTextContent().trim(), null);
			}
		} catch (WebserviceConnectionException | SoapFaultException e) {
			// A response already stored, such as a fault, is kept; otherwise the error text takes
			// its place so the details show why there is no response.
			if (requestDetails.getResponseXml() == null) {
				requestDetails.setResponseXml(e.getMessage() + ": " + ExceptionUtils.getRootCauseMessage(e));
			}
			throw new SubscribeException("subscription to " + details.getTenderingProcedureId() + " failed: " + e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Turns a ValidationException into false; other exceptions from validate propagate.
	 */
	private boolean isValid(IRequestService requestService, String xml) {
		try {
			requestService.validate(xml);
			return true;
		} catch (ValidationException e) {
			return false;
		}
	}

	/**
	 * Uses the name of the first WSDL service element, or, when there is none or it is blank, the
	 * authority of the port address, i.e. its host and port part; an unparsable port address
	 * throws IllegalArgumentException, which persistPlatform reports as a
	 * PersistPlatformException.
	 */
	private String getServiceName(byte[] wsdl, String wsPort) {
		NodeList services = MessageTransformer.parse(new String(wsdl, StandardCharsets.UTF_8))
				.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/", "service");
		String name = services.getLength() > 0 ? ((Element) services.item(0)).getAttribute("name") : null;
		return StringUtils.isNotBlank(name) ? name : URI.create(wsPort).getAuthority();
	}

	/**
	 * Builds an unsaved Request and its details stamped with the current time; with a null context
	 * the request gets neither context nor user, which executeEnrollment fills in later for the
	 * WSDL retrieval.
	 */
	private RequestDetails newRequestDetails(UseCaseType useCase, NordadexClientInterfaceVersion version, ContextDTO context, String requestXml) {
		Request request = new Request();
		request.setUseCase(useCase);
		request.setExecutionDate(new Date());
		request.setVersion(version);
		if (context != null) {
			request.setContext(contextDtoToEntityMapper.map(context));
			// The user is taken from the mapped context, so request and context name the same
			// user.
			request.setPlatformUser(request.getContext().getPlatformUser());
		}
		RequestDetails requestDetails = new RequestDetails();
		requestDetails.setRequest(request);
		requestDetails.setRequestXml(requestXml);
		return requestDetails;
	}

	/** the record of the step running now, the last one added */
	private EnrollmentStepRecord pending(Enrollment enrollment) {
		List<EnrollmentStepRecord> records = enrollment.getEnrollmentStepRecordList();
		// An empty list would throw IndexOutOfBoundsException; record adds the step's record
		// before the step runs, so steps always find their own record here.
		return records.get(records.size() - 1);
	}

	private <T> T record(Enrollment enrollment, EnrollmentStep step, Step<T> action) throws StepFailedException {
		// Added as SUCCESS before the step runs so the step can reach it through pending; a String
		// result such as the port address becomes the message, a ContextDTO a three-part summary.
		EnrollmentStepRecord record = newRecord(step, Status.SUCCESS, null);
		enrollment.getEnrollmentStepRecordList().add(record);
		try {
			T result = action.run();
			if (result instanceof String) {
				record.setMessage((String) result);
			} else if (result instanceof ContextDTO) {
				ContextDTO context = (ContextDTO) result;
				// For example platform Portal, user buyer1 and context Default give Portal /
				// buyer1 / Default.
				record.setMessage(String.format("%s / %s / %s", context.getPlatformUser().getPlatform().getDesignation(),
						context.getPlatformUser().getUsername(), context.getName()));
			}
			return result;
		} catch (RetrieveWsdlException | ExtractPortException | PersistPlatformException | SubscribeException e) {
			record.setStatus(Status.FAILURE);
			// Failure messages are cut to at most 10,000 characters, the last three being an
			// ellipsis when cut.
			record.setMessage(StringUtils.abbreviate(e.getMessage(), 10_000));
			// Cause and stack trace are dropped here; only the message kept in the record remains.
			throw new StepFailedException();
		}
	}

	private EnrollmentStepRecord newRecord(EnrollmentStep step, Status status, String message) {
		EnrollmentStepRecord record = new EnrollmentStepRecord();
		record.setEnrollmentStep(step);
		record.setStatus(status);
		record.setMessage(message);
		return record;
	}

	@FunctionalInterface
	private interface Step<T> {
		/**
		 * Declares only the four step exceptions that record catches; any other exception leaves
		 * the record marked SUCCESS and propagates.
		 */
		T run() throws RetrieveWsdlException, ExtractPortException, PersistPlatformException, SubscribeException;
	}

	/** what the steps found so far */
	private static final class Run {
		private String wsPort;
		private ContextDTO context;
	}

	/**
	 * Carries no data; it only tells executeEnrollment to stop and mark the remaining steps
	 * skipped.
	 */
	private static final class StepFailedException extends Exception {
	}
}
