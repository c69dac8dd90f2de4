/*
 * Converts version 4 interface responses into DTOs. A GetMessages response becomes business
 * messages with their attachment references, a GetDocument response becomes an attachment with its
 * bytes and a temporary file, and the credential items of one bundle become certificate items.
 * Business message XML also yields its OSCI data, message id and tendering procedure id. Look-ups
 * go through the namespace-aware helpers of NordaDex4Xml, so an element matches by namespace URI
 * and local name, never by prefix. Attachment and credential bytes both come from data, which
 * reads inline base64 or the SOAP attachment part an xop:Include names.
 */
package org.nordadex._4;

import static org.nordadex._4.NordaDex4Xml.DOC;
import static org.nordadex._4.NordaDex4Xml.DT;
import static org.nordadex._4.NordaDex4Xml.IF;
import static org.nordadex._4.NordaDex4Xml.MTOM;
import static org.nordadex._4.NordaDex4Xml.SVC;
import static org.nordadex._4.NordaDex4Xml.XOP;
import static org.nordadex._4.NordaDex4Xml.XSI;
import static org.nordadex._4.NordaDex4Xml.child;
import static org.nordadex._4.NordaDex4Xml.children;
import static org.nordadex._4.NordaDex4Xml.descendants;
import static org.nordadex._4.NordaDex4Xml.path;
import static org.nordadex._4.NordaDex4Xml.text;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.lang3.StringUtils;
import org.nordadex.api.IResponseService;
import org.nordadex.api.PathDTO;
import org.nordadex.api.domain.AttachmentDTO;
import org.nordadex.api.domain.AttachmentReferenceDTO;
import org.nordadex.api.domain.BusinessMessageDTO;
import org.nordadex.api.domain.BusinessMessageType;
import org.nordadex.api.domain.CertificateItemDTO;
import org.nordadex.api.domain.IntermediaryDetailsDTO;
import org.nordadex.api.domain.MessageDirection;
import org.nordadex.api.domain.MessageInfoDTO;
import org.nordadex.api.domain.OsciInformationDTO;
import org.nordadex.api.exception.MessageTransformationRuntimeException;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the responses and business messages of the NordaDex client interface version 4.6.
 */
@Component
public class NordaDex4ResponseService implements IResponseService {

	/** an attachmentMTOM element (any prefix) with text content: group 1 start tag, 2 content, 3 end tag */
	private static final Pattern ATTACHMENT_CONTENT = Pattern.compile(
			"(<((?:[\\w.-]+:)?attachmentMTOM)\\b[^>]*(?<!/)>)([^<]+)(</\\2\\s*>)");

	/**
	 * Injected by the container; the OSCI, message info and tendering procedure id methods all
	 * parse through it.
	 */
	@Inject
	private NordaDex4BusinessMessageParser parser;

	@Override
	public String removeAttachmentBytes(String xml) {
		// Null input gives null rather than an empty string.
		if (xml == null) {
			return null;
		}
		Matcher matcher = ATTACHMENT_CONTENT.matcher(xml);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			// Groups 1 and 4 are the start and end tags and group 3 is the text that is dropped;
			// group 2 is only the element name, used so the end tag must match it. For example
			// <m:attachmentMTOM>QUJD</m:attachmentMTOM> becomes
			// <m:attachmentMTOM></m:attachmentMTOM>. Self-closing tags and elements holding child
			// elements such as xop:Include do not match. quoteReplacement keeps any $ or backslash
			// in the tags from being read as group references.
			matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(1) + matcher.group(4)));
		}
		return matcher.appendTail(result).toString();
	}

	@Override
	public AttachmentDTO getAttachmentFromMsgGetDocumentResponse(SOAPMessage response) {
		Element document;
		try {
			// getSOAPBody may throw SOAPException; a missing msgGetDocumentResponse or Document
			// gives null, handled below.
			document = path(child(response.getSOAPBody(), SVC, "msgGetDocumentResponse"), SVC, "Document");
		} catch (SOAPException e) {
			throw new MessageTransformationRuntimeException("the GetDocument response has no body", e);
		}
		// Null when there is no Document, AttachmentData or attachmentMTOM element, and then the
		// method returns null.
		byte[] bytes = document == null ? null : data(response, path(document, IF, "AttachmentData", MTOM, "attachmentMTOM"));
		if (bytes == null) {
			return null;
		}
		AttachmentDTO attachment = new AttachmentDTO(text(child(document, IF, "Filename")), text(child(document, IF, "AttachmentID")));
		attachment.setDescription(text(child(document, IF, "Description")));
		attachment.setMessageDirection(MessageDirection.RESPONSE);
		attachment.setAttachment(bytes);
		attachment.setSizeInBytes(BigInteger.valueOf(bytes.length));
		try {
			// The suffix is the filename with every character other than word characters, dots and
			// hyphens replaced by underscores, or "attachment" if it is blank. For example "Offer
			// 1.pdf" gives "-Offer_1.pdf". The file is removed only when the JVM exits normally.
			File file = File.createTempFile("nordadex-document-", "-" + StringUtils.defaultIfBlank(attachment.getFilename(), "attachment").replaceAll("[^\\w.-]", "_"));
			file.deleteOnExit();
			Files.write(file.toPath(), bytes);
			attachment.setAttachmentPath(new PathDTO(file.toPath()));
		} catch (IOException e) {
			throw new MessageTransformationRuntimeException("the document could not be stored", e);
		}
		return attachment;
	}

	@Override
	public List<BusinessMessageDTO> getBusinessMessagesFromMsgGetMessagesResponse(String responseXml) {
		List<BusinessMessageDTO> messages = new ArrayList<>();
		// A response without a msgGetMessagesResponse element gives no bundles and so an empty
		// list.
		for (Element bundle : bundles(NordaDex4Xml.content(responseXml, "msgGetMessagesResponse"))) {
			Element message = child(bundle, SVC, "Message");
			if (message == null) {
				throw new MessageTransformationRuntimeException("a message bundle has no message", null);
			}
			// The leading ":" lets substringAfterLast return the local part with or without a
			// prefix. "ns2:ResultNoticeMessageType" and "ResultNoticeMessageType" both give
			// "ResultNoticeMessageType". A missing xsi:type yields "", which matches no type and
			// throws.
			String xmlType = StringUtils.substringAfterLast(":" + message.getAttributeNS(XSI, "type"), ":");
			BusinessMessageType type = BusinessMessageType.fromXmlType(xmlType);
			if (type == null) {
				throw new MessageTransformationRuntimeException("unknown business message type '" + xmlType + "'", null);
			}
			// Text that is not a decimal integer makes the BigInteger constructor throw.
			BigInteger orderNumber = new BigInteger(text(child(bundle, SVC, "ResponseMessageOrderNumber")));
			// toXml re-declares the namespaces in scope, so prefixes used inside values such as
			// xsi:type still resolve in the stored details.
			BusinessMessageDTO dto = new BusinessMessageDTO(orderNumber, type, NordaDex4Xml.toXml(message));
			// References in the documents namespace are added before those in the datatypes
			// namespace, each group in document order. The filename is the Name sibling in the
			// same namespace, or null.
			for (String namespace : new String[] { DOC, DT }) {
				for (Element id : descendants(message, namespace, "AttachmentIdentifier")) {
					dto.getAttachmentReferenceNumberList().add(new AttachmentReferenceDTO(text(id), text(child(id.getParentNode(), namespace, "Name"))));
				}
			}
			messages.add(dto);
		}
		return messages;
	}

	@Override
	public List<CertificateItemDTO> getCertificateItems(SOAPMessage response, Document body, int index) {
		// Uses the first msgGetMessagesResponse among the body's elements; without one the list
		// stays empty.
		List<Element> bundles = bundles(NordaDex4Xml.content(body).stream()
				.filter(e -> NordaDex4Xml.is(e, SVC, "msgGetMessagesResponse")).findFirst().orElse(null));
		List<CertificateItemDTO> items = new ArrayList<>();
		// An index outside the bundles gives an empty list instead of throwing.
		if (index < 0 || index >= bundles.size()) {
			return items;
		}
		Element header = path(bundles.get(index), SVC, "Message", IF, "MessageHeader");
		for (Element credential : header == null ? new ArrayList<Element>() : children(header, IF, "CredentialItem")) {
			CertificateItemDTO item = new CertificateItemDTO();
			item.setCertificateName(text(child(credential, IF, "CredentialID")));
			// Missing CredentialData leaves the certificate data null.
			item.setCertificateData(data(response, path(credential, IF, "CredentialData", MTOM, "attachmentMTOM")));
			items.add(item);
		}
		return items;
	}

	@Override
	public OsciInformationDTO getOsciInformationFrom(String businessMessageDetails) {
		IntermediaryDetailsDTO intermediary = new IntermediaryDetailsDTO();
		// The node comes from an element search, so the cast holds. It is null for blank input or
		// when no OsciSubmission exists, and then the intermediary stays empty.
		Element osci = (Element) parser.parseOsciSubmissionNode(businessMessageDetails);
		if (osci != null) {
			intermediary.setIntermediaryURI(text(child(osci, DOC, "IntermediaryURI")));
			// parseBoolean gives true only for "true" in any case; a missing element gives false.
			intermediary.setUseTransportEncryption(Boolean.parseBoolean(text(child(osci, DOC, "UseTransportEncryption"))));
			intermediary.setAddresseePublicKeyReference(text(child(osci, DOC, "AddresseePublicKeyReference")));
			intermediary.setIntermediaryPublicKeyReference(text(child(osci, DOC, "IntermediaryPublicKeyReference")));
		}
		return new OsciInformationDTO(getTenderingProcedureIdFrom(businessMessageDetails), intermediary);
	}

	@Override
	public MessageInfoDTO parseMessageInfo(String businessMessageDetails) {
		// Null when the header, MessageInfo or MessageID is missing.
		return new MessageInfoDTO(text(path(parser.parseMessageHeader(businessMessageDetails), IF, "MessageInfo", IF, "MessageID")));
	}

	@Override
	public String extractOsciTransferId(String soapResponse) {
		// Null when the response holds no msgGetOSCITransferIDResponse or no OSCITransferID.
		return text(child(NordaDex4Xml.content(soapResponse, "msgGetOSCITransferIDResponse"), SVC, "OSCITransferID"));
	}

	@Override
	public String getTenderingProcedureIdFrom(String businessMessageDetails) {
		return text(child(parser.parseMessageHeader(businessMessageDetails), IF, "TenderingProcedureID"));
	}

	/**
	 * MessageBundle children in document order; a null response gives an empty list.
	 */
	private static List<Element> bundles(Element response) {
		return response == null ? new ArrayList<>() : children(response, SVC, "MessageBundle");
	}

	/** the bytes of an attachmentMTOM element: inline base64, or the message's attachment part an xop:Include names */
	private static byte[] data(SOAPMessage message, Element attachmentMTOM) {
		// A null element gives null, which callers treat as no content.
		if (attachmentMTOM == null) {
			return null;
		}
		Element include = child(attachmentMTOM, XOP, "Include");
		if (include == null) {
			// The MIME decoder skips line breaks and other characters outside the base64 alphabet
			// in the trimmed text.
			return Base64.getMimeDecoder().decode(text(attachmentMTOM));
		}
		// The href loses its "cid:" prefix in any case and is then normalised like the parts'
		// Content-IDs.
		String contentId = contentId(StringUtils.removeStartIgnoreCase(include.getAttribute("href"), "cid:"));
		for (Iterator<?> parts = message.getAttachments(); parts.hasNext();) {
			AttachmentPart part = (AttachmentPart) parts.next();
			// Both sides are normalised, so href "cid:doc%2F1" matches Content-ID "<doc/1>" as
			// "doc/1". The first matching part wins.
			if (contentId.equals(contentId(part.getContentId()))) {
				try {
					return part.getRawContentBytes();
				} catch (SOAPException e) {
					throw new MessageTransformationRuntimeException("the attachment part " + contentId + " could not be read", e);
				}
			}
		}
		// Reached when the include names a part the message does not carry.
		throw new MessageTransformationRuntimeException("the message has no attachment part " + contentId, null);
	}

	private static String contentId(String id) {
		try {
			// Null becomes "", angle brackets are stripped from both ends, and the rest is
			// URL-decoded, which also turns '+' into a space.
			return URLDecoder.decode(StringUtils.strip(StringUtils.defaultString(id).trim(), "<>"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8.
			throw new IllegalStateException(e);
		}
	}
}
