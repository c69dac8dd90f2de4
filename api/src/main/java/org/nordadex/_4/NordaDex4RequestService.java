/*
 * Builds the SOAP body content of each version 4 client request as a DOM document and checks
 * messages and enrollment URLs. Each create method copies a details DTO into a generated JAXB
 * request object and passes it to marshal, which writes it into a new document with readable
 * namespace prefixes. Send requests go through sendRequest, which picks the request wrapper and
 * message type from the request message type, adds a header through withHeader and gives every
 * attachment a placeholder as content. The JAXB context and schema are loaded once in the
 * constructor and shared by all calls, while a marshaller or validator is made new for each call.
 */
package org.nordadex._4;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.Marshaller;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.lang3.StringUtils;
import org.nordadex._interface.xsd._4.AbstractClientMessage;
import org.nordadex._interface.xsd._4.Attachment;
import org.nordadex._interface.xsd._4.ClientInquiryMessageType;
import org.nordadex._interface.xsd._4.CredentialItem;
import org.nordadex._interface.xsd._4.MessageHeader;
import org.nordadex._interface.xsd._4.MessageInfo;
import org.nordadex._interface.xsd._4.OfferMessageType;
import org.nordadex._interface.xsd._4.OfferWithdrawalMessageType;
import org.nordadex._interface.xsd._4.ParticipationMessageType;
import org.nordadex._interface.xsd._4.ParticipationWithdrawalMessageType;
import org.nordadex._interface.xsd._4.SenderInfo;
import org.nordadex.api.IRequestService;
import org.nordadex.api.MessageTransformer;
import org.nordadex.api.PlaceholderHelper;
import org.nordadex.api.domain.AttachmentCategory;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.RequestMessageType;
import org.nordadex.api.domain.request.GetDocumentDetailsDTO;
import org.nordadex.api.domain.request.GetMessagesDetailsDTO;
import org.nordadex.api.domain.request.GetOsciTransferIdDTO;
import org.nordadex.api.domain.request.SendMessageDetailsDTO;
import org.nordadex.api.domain.request.SubscribeRequestDetailsDTO;
import org.nordadex.api.exception.MessageTransformationRuntimeException;
import org.nordadex.api.exception.ValidationException;
import org.nordadex.codelists.xsd._4.CodeCredentialUsage;
import org.nordadex.datatypes.xsd._4.mtom.AttachmentMIMEType;
import org.nordadex.documents.xsd._4.InquiryDocumentType;
import org.nordadex.documents.xsd._4.OfferDocumentType;
import org.nordadex.documents.xsd._4.ParticipationDocumentType;
import org.nordadex.documents.xsd._4.SubmissionContainers;
import org.nordadex.documents.xsd._4.WithdrawalDocumentType;
import org.nordadex.xsd.client_interface.service._4.MessageSelector;
import org.nordadex.xsd.client_interface.service._4.MsgGetDocumentRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetMessagesRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetOSCITransferIDRequest;
import org.nordadex.xsd.client_interface.service._4.MsgGetTenderIDsRequest;
import org.nordadex.xsd.client_interface.service._4.MsgSendMessageRequest;
import org.nordadex.xsd.client_interface.service._4.MsgSendSynchronousMessageRequest;
import org.nordadex.xsd.client_interface.service._4.MsgSubscriptionRequest;
import org.nordadex.xsd.client_interface.service._4.ObjectFactory;
import org.springframework.stereotype.Component;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Creates and validates the requests of the NordaDex client interface version 4.6 with the interface's JAXB classes
 * and schemas.
 */
@Component
public class NordaDex4RequestService implements IRequestService {

	/**
	 * Resource path from the class path root, resolved through the class loader in the
	 * constructor.
	 */
	static final String SCHEMA = "nordadex-client-interface/xsd/nordadex-service.xsd";
	/**
	 * GUID form 8-4-4-4-12 hex digits in either case, used with matches(), so the whole segment
	 * must fit: "0f1e2d3c-aaaa-bbbb-cccc-0123456789ab" passes, and the same with one more
	 * character fails.
	 */
	private static final Pattern TENDERING_PROCEDURE_ID = Pattern.compile("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}");
	/**
	 * Written as the product of the sender info in every message header.
	 */
	private static final String PRODUCT = "NordaDex compliance test client";
	private static final String USAGE_ENCRYPTION = "ENCRYPTION";

	/**
	 * JAXBContext and Schema are thread safe, so one instance of each serves every request.
	 */
	private final JAXBContext context;
	private final Schema schema;

	public NordaDex4RequestService() {
		// getResource returns null for a missing resource; checking it here names the path instead
		// of failing inside newSchema.
		URL url = NordaDex4RequestService.class.getClassLoader().getResource(SCHEMA);
		if (url == null) {
			throw new IllegalStateException("the interface schema is not on the class path: " + SCHEMA);
		}
		try {
			context = JAXBContext.newInstance(ObjectFactory.class);
			schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(url);
		} catch (JAXBException | SAXException e) {
			throw new IllegalStateException("the version 4 interface could not be loaded", e);
		}
	}

	@Override
	public Document createSubscriptionRequest(SubscribeRequestDetailsDTO details) {
		MsgSubscriptionRequest request = new MsgSubscriptionRequest();
		// The platform-specific id is used only when the tender id is blank and it is given:
		// tender id " " with platform id "X1" gives PlatformSpecificTenderID X1; both blank gives
		// TenderID "".
		if (StringUtils.isBlank(details.getTenderId()) && StringUtils.isNotBlank(details.getPlatformSpecificId())) {
			request.setPlatformSpecificTenderID(details.getPlatformSpecificId());
		} else {
			request.setTenderID(StringUtils.defaultString(details.getTenderId()));
		}
		return marshal(request);
	}

	@Override
	public Document createGetMessagesRequest(GetMessagesDetailsDTO details) {
		MessageSelector selector = new MessageSelector();
		// A message id selects one message, so the tender id and last known message id are left
		// out.
		if (StringUtils.isNotBlank(details.getMessageId())) {
			selector.setMessageID(details.getMessageId());
		} else {
			selector.setTenderingID(StringUtils.defaultString(details.getTenderId()));
			// trimToNull turns a blank id into null, so JAXB omits the element.
			selector.setLastKnownMessageID(StringUtils.trimToNull(details.getLastKnownMessageId()));
		}
		MsgGetMessagesRequest request = new MsgGetMessagesRequest();
		request.setParameter(selector);
		return marshal(request);
	}

	@Override
	public Document createSendMessageRequest(SendMessageDetailsDTO details) {
		// Same builder as createOsciPayload; here a client inquiry yields a msgSendMessageRequest.
		return marshal(sendRequest(details));
	}

	@Override
	public Document createGetDocumentRequest(GetDocumentDetailsDTO details) {
		MsgGetDocumentRequest request = new MsgGetDocumentRequest();
		// defaultString keeps the element present even when no document id is given.
		request.setID(StringUtils.defaultString(details.getDocumentId()));
		return marshal(request);
	}

	@Override
	public Document createGetTenderIds() {
		return marshal(new MsgGetTenderIDsRequest());
	}

	@Override
	public Document createGetOsciTransferIdRequest(GetOsciTransferIdDTO details) {
		MsgGetOSCITransferIDRequest request = new MsgGetOSCITransferIDRequest();
		request.setTenderID(StringUtils.defaultString(details.getTenderId()));
		// Blank optional ids become null and their elements are left out.
		request.setAccordingITTMsgID(StringUtils.trimToNull(details.getAccordingITTMsgId()));
		request.setAccordingITPMsgID(StringUtils.trimToNull(details.getAccordingITPMsgId()));
		request.setWithdrawalObjectID(StringUtils.trimToNull(details.getWithdrawalObjectId()));
		return marshal(request);
	}

	@Override
	public Document createOsciPayload(SendMessageDetailsDTO details) {
		// Rejected because sendRequest would build a msgSendMessageRequest for an inquiry, not a
		// synchronous request.
		if (details.getRequestMessageType() == RequestMessageType.CLIENT_INQUIRY) {
			throw new IllegalArgumentException("an inquiry is not sent through OSCI");
		}
		return marshal(sendRequest(details));
	}

	@Override
	public void validate(String xml) {
		// A blank string is rejected before parsing.
		if (StringUtils.isBlank(xml)) {
			throw new ValidationException("the message is empty");
		}
		Document document;
		try {
			document = MessageTransformer.parse(xml);
		} catch (MessageTransformationRuntimeException e) {
			// Parse failures are rethrown as ValidationException, so callers handle a single
			// exception type.
			throw new ValidationException(e.getMessage(), e.getCause());
		}
		// The body's element children, or the root itself for a bare request or response; an
		// envelope without a Body yields an empty list.
		List<Element> content = NordaDex4Xml.content(document);
		if (content.isEmpty()) {
			throw new ValidationException("the SOAP body is empty");
		}
		// attachment content is transport data (an xop:Include, or what the client puts there before sending)
		for (Element data : NordaDex4Xml.descendants(document, NordaDex4Xml.MTOM, "attachmentMTOM")) {
			// setTextContent removes every child, an xop:Include element included; only the parsed
			// document changes, not the caller's string.
			data.setTextContent("");
		}
		// A Validator is not thread safe, so each call makes its own from the shared schema.
		Validator validator = schema.newValidator();
		// Each body element is validated on its own; the first error ends the check.
		for (Element element : content) {
			try {
				validator.validate(new DOMSource(element));
			} catch (SAXException | IOException e) {
				throw new ValidationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public void validateEnrollmentUrl(String url) {
		if (StringUtils.isBlank(url)) {
			throw new ValidationException("no enrollment URL given");
		}
		URI uri;
		try {
			// Trimmed first, since URI rejects the surrounding spaces.
			uri = new URI(url.trim());
		} catch (URISyntaxException e) {
			throw new ValidationException("the enrollment URL is no valid URL: " + e.getMessage(), e);
		}
		if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme()) || StringUtils.isBlank(uri.getHost())) {
			throw new ValidationException("the enrollment URL must be an absolute http or https URL: " + url);
		}
		// The id must be the last thing in the URL, so any query or fragment is refused.
		if (uri.getRawQuery() != null || uri.getRawFragment() != null) {
			throw new ValidationException("the enrollment URL must end with the tendering procedure id, without query or fragment: " + url);
		}
		String path = StringUtils.defaultString(uri.getPath());
		String id = path.substring(path.lastIndexOf('/') + 1);
		if (!TENDERING_PROCEDURE_ID.matcher(id).matches()) {
			throw new ValidationException("the last path segment of the enrollment URL is no tendering procedure id (GUID): '" + id + "'");
		}
	}

	/**
	 * Returns Object because an inquiry becomes a MsgSendMessageRequest and the other types a
	 * MsgSendSynchronousMessageRequest.
	 */
	private Object sendRequest(SendMessageDetailsDTO details) {
		RequestMessageType type = details.getRequestMessageType();
		if (type == null) {
			throw new IllegalArgumentException("no request message type given");
		}
		List<AttachmentDTO> attachments = details.getAttachments();
		// Used by the four non-inquiry cases, each of which sets exactly one message on it.
		MsgSendSynchronousMessageRequest request = new MsgSendSynchronousMessageRequest();
		switch (type) {
		case CLIENT_INQUIRY:
			InquiryDocumentType inquiryDocument = new InquiryDocumentType();
			// Empty subject and body keep both elements present.
			inquiryDocument.setSubject("");
			inquiryDocument.setInquiryBody("");
			ClientInquiryMessageType inquiry = withHeader(new ClientInquiryMessageType(), details);
			inquiry.setDocument(inquiryDocument);
			inquiry.getAttachments().addAll(attachments(attachments));
			MsgSendMessageRequest sendMessageRequest = new MsgSendMessageRequest();
			sendMessageRequest.setInquiryMessage(inquiry);
			return sendMessageRequest;
		case OFFER:
			OfferDocumentType offerDocument = new OfferDocumentType();
			// The containers name attachments by their ids, and the same attachments are also
			// listed on the message.
			offerDocument.setOfferObject(containers(attachments));
			OfferMessageType offer = withHeader(new OfferMessageType(), details);
			offer.setDocument(offerDocument);
			offer.getAttachments().addAll(attachments(attachments));
			request.setOfferMessage(offer);
			return request;
		case PARTICIPATION:
			ParticipationDocumentType participationDocument = new ParticipationDocumentType();
			participationDocument.setParticipationObject(containers(attachments));
			ParticipationMessageType participation = withHeader(new ParticipationMessageType(), details);
			participation.setDocument(participationDocument);
			participation.getAttachments().addAll(attachments(attachments));
			request.setParticipationMessage(participation);
			return request;
		case OFFER_WITHDRAWAL:
			OfferWithdrawalMessageType offerWithdrawal = withHeader(new OfferWithdrawalMessageType(), details);
			// Withdrawals carry an empty withdrawal document and no attachments.
			offerWithdrawal.setDocument(new WithdrawalDocumentType());
			request.setOfferWithdrawalMessage(offerWithdrawal);
			return request;
		case PARTICIPATION_WITHDRAWAL:
			ParticipationWithdrawalMessageType participationWithdrawal = withHeader(new ParticipationWithdrawalMessageType(), details);
			participationWithdrawal.setDocument(new WithdrawalDocumentType());
			request.setParticipationWithdrawalMessage(participationWithdrawal);
			return request;
		default:
			// Reached by any enum constant without a case above.
			throw new IllegalArgumentException("unknown request message type " + type);
		}
	}

	/**
	 * Generic so that each message comes back as its own type for setDocument.
	 */
	private static <T extends AbstractClientMessage> T withHeader(T message, SendMessageDetailsDTO details) {
		MessageInfo info = new MessageInfo();
		// A new random UUID per call, so two requests built from the same details get different
		// message ids.
		info.setMessageID(UUID.randomUUID().toString());
		info.setIssueDateTime(new Date());
		SenderInfo sender = new SenderInfo();
		sender.setSenderName(details.getUsername());
		sender.setProduct(PRODUCT);
		sender.setProductVersion(details.getClientVersion());
		MessageHeader header = new MessageHeader();
		header.setMessageInfo(info);
		header.setSenderInfo(sender);
		// An empty string keeps the tendering procedure id element present when no tender id is
		// given.
		header.setTenderingProcedureID(StringUtils.defaultString(details.getTenderId()));
		// The credential item is added only when an encryption certificate is given.
		if (details.getEncryptionCertificate() != null) {
			header.getCredentialItems().add(encryptionCredential(details.getEncryptionCertificate()));
		}
		message.setMessageHeader(header);
		return message;
	}

	/** names the certificate the containers are encrypted for, by its SHA-1 fingerprint */
	private static CredentialItem encryptionCredential(X509Certificate certificate) {
		try {
			CodeCredentialUsage usage = new CodeCredentialUsage();
			usage.setCode(USAGE_ENCRYPTION);
			CredentialItem item = new CredentialItem();
			// SHA-1 over the certificate's encoded form gives 20 bytes, printed as 40 lowercase
			// hex characters.
			item.setCredentialID(DatatypeConverter.printHexBinary(MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded())).toLowerCase());
			item.getUsages().add(usage);
			return item;
		} catch (NoSuchAlgorithmException | CertificateEncodingException e) {
			// Both checked exceptions become the runtime exception the other builders throw.
			throw new MessageTransformationRuntimeException("the encryption certificate could not be read", e);
		}
	}

	private static SubmissionContainers containers(List<AttachmentDTO> attachments) {
		SubmissionContainers containers = new SubmissionContainers();
		// The primary id falls back to "" so its element stays present, the secondary to null so
		// it is omitted; for [A SECONDARY, B PRIMARY, C PRIMARY] primary is B and secondary A.
		containers.setPrimaryContainer(containerId(attachments, AttachmentCategory.PRIMARY, ""));
		containers.setSecondaryContainer(containerId(attachments, AttachmentCategory.SECONDARY, null));
		return containers;
	}

	private static String containerId(List<AttachmentDTO> attachments, AttachmentCategory category, String none) {
		// The first attachment of the category in list order wins; later ones of that category are
		// not referenced.
		return attachments.stream().filter(a -> a.getAttachmentCategory() == category).map(AttachmentDTO::getAttachmentID).findFirst().orElse(none);
	}

	/** the attachments, the i-th with placeholder i as content */
	private static List<Attachment> attachments(List<AttachmentDTO> attachments) {
		List<Attachment> result = new ArrayList<>();
		// The index is the list position, so placeholder i maps back to attachments.get(i).
		for (int i = 0; i < attachments.size(); i++) {
			AttachmentDTO dto = attachments.get(i);
			AttachmentMIMEType data = new AttachmentMIMEType();
			data.setAttachmentMTOM(new DataHandler(placeholder(i)));
			Attachment attachment = new Attachment();
			// defaultString keeps the attachment id present; the description is omitted when
			// blank.
			attachment.setAttachmentID(StringUtils.defaultString(dto.getAttachmentID()));
			attachment.setFilename(dto.getFilename());
			attachment.setDescription(StringUtils.trimToNull(dto.getDescription()));
			attachment.setAttachmentData(data);
			result.add(attachment);
		}
		return result;
	}

	private static DataSource placeholder(int index) {
		// The placeholder is decoded to its raw bytes because the marshaller base64-encodes the
		// data handler's content again.
		return bytes(Base64.getDecoder().decode(PlaceholderHelper.getPlaceholderAsBase64String(index)));
	}

	private static DataSource bytes(byte[] bytes) {
		// Each getInputStream call opens a new stream over the same array, so the content can be
		// read more than once.
		return new DataSource() {

			@Override
			public InputStream getInputStream() {
				return new ByteArrayInputStream(bytes);
			}

			@Override
			public OutputStream getOutputStream() throws IOException {
				// Writing is refused; the data source only supplies the placeholder bytes.
				throw new IOException("read only");
			}

			@Override
			public String getContentType() {
				return "application/octet-stream";
			}

			@Override
			public String getName() {
				return "attachment";
			}
		};
	}

	private Document marshal(Object request) {
		try {
			// A new document per call, holding the request element as its root.
			Document document = MessageTransformer.newDocument();
			// A Marshaller is not thread safe, so one is made per call from the shared context.
			Marshaller marshaller = context.createMarshaller();
			// Property of the JAXB reference implementation that makes the marshaller ask Prefixes
			// for each namespace's prefix.
			marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", Prefixes.INSTANCE);
			marshaller.marshal(request, new DOMResult(document));
			return document;
		} catch (JAXBException e) {
			// JAXB failures become the runtime exception the callers expect.
			throw new MessageTransformationRuntimeException("the request could not be created", e);
		}
	}

	/** readable prefixes for the interface's namespaces */
	private static final class Prefixes extends NamespacePrefixMapper {

		/**
		 * Holds no per-call state, so one instance serves every marshaller.
		 */
		static final Prefixes INSTANCE = new Prefixes();
		private static final Map<String, String> PREFIXES = new HashMap<>();

		static {
			PREFIXES.put(NordaDex4Xml.SVC, "svc");
			PREFIXES.put(NordaDex4Xml.IF, "if");
			PREFIXES.put(NordaDex4Xml.DOC, "doc");
			PREFIXES.put(NordaDex4Xml.DT, "dt");
			// The codelists namespace is written out in full here, as it has no constant among the
			// other namespaces.
			PREFIXES.put("http://nordadex.org/codelists/xsd/4", "cl");
			PREFIXES.put(NordaDex4Xml.MTOM, "mtom");
		}

		@Override
		public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
			// Namespaces without an entry keep the prefix the marshaller suggests.
			return PREFIXES.getOrDefault(namespaceUri, suggestion);
		}
	}
}
