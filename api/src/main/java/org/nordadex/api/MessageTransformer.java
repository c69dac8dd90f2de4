/*
 * Parses XML strings into namespace-aware DOM documents and refuses any DOCTYPE declaration. It
 * writes documents, DOM sources and SOAP envelopes back as text without an XML declaration. Pretty
 * output is a round trip: the source is serialised, reparsed, stripped of whitespace-only text and
 * written again indented by two spaces. Parsers and transformers are created per call, so calls
 * share no state, and failures surface as MessageTransformationRuntimeException.
 */
package org.nordadex.api;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.nordadex.api.exception.MessageTransformationRuntimeException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns messages into indented XML strings (without XML declaration).
 */
public final class MessageTransformer {

	private MessageTransformer() {
	}

	/** the SOAP envelope of the message (its attachment parts are left out), or "" for none */
	public static String getAsPrettyString(SOAPMessage message) {
		if (message == null) {
			return "";
		}
		try {
			// The SOAP part's content is the envelope alone, so attachment parts are left out.
			return prettify(toString(message.getSOAPPart().getContent()));
		} catch (SOAPException e) {
			throw new MessageTransformationRuntimeException("the SOAP message could not be read", e);
		}
	}

	public static String getAsPrettifiedString(Document document) {
		// Serialising and reparsing first means the whitespace removal in write works on a fresh
		// document, never on the caller's.
		return prettify(toString(new DOMSource(document)));
	}

	public static String prettify(String xml) {
		return write(parse(xml));
	}

	/** parses the XML namespace aware, without resolving external entities */
	public static Document parse(String xml) {
		try {
			DocumentBuilder builder = newFactory().newDocumentBuilder();
			// The default handler ignores recoverable errors; rethrowing makes them abort the
			// parse like fatal ones.
			builder.setErrorHandler(new DefaultHandler() {

				@Override
				public void error(SAXParseException e) throws SAXException {
					throw e;
				}
			});
			return builder.parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new MessageTransformationRuntimeException("the XML could not be read: " + e.getMessage(), e);
		}
	}

	public static Document newDocument() {
		try {
			return newFactory().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new MessageTransformationRuntimeException("no XML parser", e);
		}
	}

	private static DocumentBuilderFactory newFactory() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// Any document with a DOCTYPE fails to parse, so no external entity can be declared or
		// resolved.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		return factory;
	}

	private static String write(Document document) {
		// Whitespace left from the input would be kept by the transformer and mixed with its own
		// indentation.
		removeBlankText(document.getDocumentElement());
		Transformer transformer = newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		// trim drops the line break the transformer may leave at the end.
		return transform(transformer, new DOMSource(document)).trim();
	}

	private static String toString(Source source) {
		return transform(newTransformer(), source);
	}

	private static Transformer newTransformer() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			return transformer;
		} catch (TransformerException e) {
			throw new MessageTransformationRuntimeException("no XML transformer", e);
		}
	}

	private static String transform(Transformer transformer, Source source) {
		try {
			StringWriter writer = new StringWriter();
			transformer.transform(source, new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new MessageTransformationRuntimeException("the XML could not be written", e);
		}
	}

	private static void removeBlankText(Node node) {
		NodeList children = node.getChildNodes();
		// Runs backwards because the NodeList is live; removing while going forwards would skip
		// the node after each removed one.
		for (int i = children.getLength() - 1; i >= 0; i--) {
			Node child = children.item(i);
			// Only whitespace-only text nodes go; text with content and CDATA sections stay.
			if (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().trim().isEmpty()) {
				node.removeChild(child);
			} else if (child.getNodeType() == Node.ELEMENT_NODE) {
				removeBlankText(child);
			}
		}
	}
}
