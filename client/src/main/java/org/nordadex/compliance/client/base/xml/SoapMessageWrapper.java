/*
 * Builds a SOAP 1.2 message from a DOM document and a platform user's credentials. getSoapMessage
 * creates an empty message and adds a Security header with a UsernameToken holding the user's name
 * and password hash. It puts the document into the body and saves the changes.
 * getSoapMessageAsString renders that same message as text through MessageTransformer.
 */
package org.nordadex.compliance.client.base.xml;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.nordadex.api.MessageTransformer;
import org.nordadex.api.domain.PlatformUserDTO;
import org.nordadex.compliance.client.usecase.base.messageprocessing.service.exception.SoapMessageCreationException;

/**
 * Wraps a request document in a SOAP 1.2 envelope whose header carries the platform user as WS-Security
 * UsernameToken. The token's elements are unprefixed (default namespace), as the mock server reads them by name.
 */
public final class SoapMessageWrapper {

	public static final String WSSE_NAMESPACE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	public static final String PASSWORD_TEXT = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText";

	private SoapMessageWrapper() {
	}

	public static SOAPMessage getSoapMessage(PlatformUserDTO platformUser, Document document) {
		try {
			SOAPMessage message = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
			SOAPElement usernameToken = message.getSOAPHeader()
					.addHeaderElement(new QName(WSSE_NAMESPACE, "Security"))
					.addChildElement(new QName(WSSE_NAMESPACE, "UsernameToken"));
			usernameToken.addChildElement(new QName(WSSE_NAMESPACE, "Username"))
					.addTextNode(platformUser == null || platformUser.getUsername() == null ? "" : platformUser.getUsername());
			usernameToken.addChildElement(new QName(WSSE_NAMESPACE, "Password"))
					.addAttribute(new QName("Type"), PASSWORD_TEXT)
					.addTextNode(platformUser == null || platformUser.getPasswordHash() == null ? "" : platformUser.getPasswordHash());
			// SAAJ moves the document's root element into the body, so the caller should not reuse
			// the document afterwards.
			message.getSOAPBody().addDocument(document);
			// Commits the header and body changes so the message is complete before it is returned
			// or serialized.
			message.saveChanges();
			return message;
		} catch (SOAPException e) {
			// SOAPException is checked, so it is rethrown as the unchecked
			// SoapMessageCreationException with the cause kept.
			throw new SoapMessageCreationException("Die SOAP-Nachricht konnte nicht erstellt werden", e);
		}
	}

	public static String getSoapMessageAsString(PlatformUserDTO platformUser, Document document) {
		return MessageTransformer.getAsPrettyString(getSoapMessage(platformUser, document));
	}
}
