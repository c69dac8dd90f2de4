/*
 * Locates, in a GetMessages SOAP response, the MessageBundle whose ResponseMessageOrderNumber
 * equals a given number, and either returns its Message element as standalone XML or swaps in a
 * new Message and returns the whole response. Both paths parse the text with a namespace-aware DOM
 * parser that refuses DOCTYPE declarations and find the bundle by local name in any namespace.
 * Results are written back with a JAXP transformer, and parse or write failures surface as
 * XMLMessageException.
 */
package org.nordadex.compliance.server.business.general.helper;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.nordadex.compliance.server.business.general.XMLMessageException;

/**
 * Liest und ersetzt die Geschäftsnachricht ({@code Message}) eines {@code MessageBundle} einer GetMessages-Antwort,
 * gewählt über dessen {@code ResponseMessageOrderNumber}.
 */
public final class NordaDexXMLTools {

	private NordaDexXMLTools() {
	}

	/**
	 * @return das {@code Message}-Element des Bundles mit der Ordnungsnummer als XML-Text (mit allen Namensraum-Deklarationen),
	 *         oder null, wenn es kein solches gibt
	 */
	public static String extractBusinessMessage(String soapXml, Integer orderNumber) throws XMLMessageException {
		// findBundle and child both give null on a miss, so a missing bundle or a bundle without a
		// Message yields null.
		final Element message = child(findBundle(parse(soapXml), orderNumber), "Message");
		if (message == null) {
			return null;
		}
		// The clone is serialized on its own, so each xmlns declaration of its ancestors, nearest
		// first, is copied onto it unless it already declares that prefix. A prefix declared only
		// on the Envelope thus still resolves in the returned text, and inner declarations win
		// over outer ones for the same prefix.
		final Element copy = (Element) message.cloneNode(true);
		for (Node n = message.getParentNode(); n instanceof Element; n = n.getParentNode()) {
			final NamedNodeMap attributes = n.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				final Attr a = (Attr) attributes.item(i);
				if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI()) && !copy.hasAttributeNS(a.getNamespaceURI(), a.getLocalName())) {
					copy.setAttributeNS(a.getNamespaceURI(), a.getName(), a.getValue());
				}
			}
		}
		return serialize(copy);
	}

	/**
	 * Ersetzt das {@code Message}-Element des Bundles mit der Ordnungsnummer durch {@code businessMessageXml}.
	 *
	 * @return die geänderte Antwort
	 */
	public static String insertBusinessMessage(String responseXml, String businessMessageXml, Integer orderNumber) throws XMLMessageException {
		final Document response = parse(responseXml);
		final Element bundle = findBundle(response, orderNumber);
		if (bundle == null) {
			// Unlike extraction, which returns null, a missing bundle is an error here.
			throw new XMLMessageException(new IllegalArgumentException("Kein MessageBundle mit der Ordnungsnummer " + orderNumber));
		}
		// The new message is parsed on its own and imported, since a node from another document
		// cannot be inserted; a bundle without a Message gets it appended as its last child.
		final Node message = response.importNode(parse(businessMessageXml).getDocumentElement(), true);
		final Element old = child(bundle, "Message");
		if (old == null) {
			bundle.appendChild(message);
		} else {
			bundle.replaceChild(message, old);
		}
		return serialize(response);
	}

	private static Element findBundle(Document document, Integer orderNumber) {
		final NodeList bundles = document.getElementsByTagNameNS("*", "MessageBundle");
		for (int i = 0; i < bundles.getLength(); i++) {
			final Element number = child((Element) bundles.item(i), "ResponseMessageOrderNumber");
			// Compared as text after trimming, so order number 2 matches " 2 " but not "02"; the
			// first matching bundle in document order wins.
			if (number != null && String.valueOf(orderNumber).equals(number.getTextContent().trim())) {
				return (Element) bundles.item(i);
			}
		}
		return null;
	}

	/**
	 * Looks at direct children only and returns the first element with that local name in any
	 * namespace.
	 */
	private static Element child(Element parent, String localName) {
		if (parent != null) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && localName.equals(n.getLocalName())) {
					return (Element) n;
				}
			}
		}
		return null;
	}

	private static Document parse(String xml) throws XMLMessageException {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// A DOCTYPE makes parsing fail; null text is parsed as empty, which fails as well.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			final DocumentBuilder builder = factory.newDocumentBuilder();
			// DefaultHandler ignores warnings and errors and rethrows fatal errors, which are then
			// wrapped as XMLMessageException below.
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new InputSource(new StringReader(xml == null ? "" : xml)));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new XMLMessageException("XML nicht lesbar", e);
		}
	}

	private static String serialize(Node node) throws XMLMessageException {
		try {
			final StringWriter writer = new StringWriter();
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Only a whole document keeps its XML declaration; a lone element is written without
			// one.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, node instanceof Document ? "no" : "yes");
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new XMLMessageException("XML nicht schreibbar", e);
		}
	}
}
