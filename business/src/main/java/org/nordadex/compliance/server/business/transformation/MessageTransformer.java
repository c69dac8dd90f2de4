/*
 * Converts between JAXB objects and SOAP 1.2 XML text. Writing builds a namespace-aware DOM with
 * Envelope and Body, marshals the response into the Body and serializes the document indented.
 * Reading parses the text with DOCTYPE declarations refused, takes the first element inside the
 * Body (or the root itself when it is no SOAP 1.2 Envelope) and unmarshals it. JAXB contexts are
 * created once per class and kept in a shared concurrent map, so repeated calls from any thread
 * reuse them.
 */
package org.nordadex.compliance.server.business.transformation;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.nordadex.xsd.client_interface.service._4.AbstractResponse;

/**
 * Wandelt die NordaDex-JAXB-Objekte in SOAP-1.2-Nachrichten (XML-Text) und zurück. Anhänge (MTOM) stehen im Text base64-kodiert.
 */
public final class MessageTransformer {

	public static final String SOAP12_NS = "http://www.w3.org/2003/05/soap-envelope";

	/**
	 * Keyed by the converted class; a JAXBContext may be shared across threads, while marshallers
	 * and unmarshallers are created per call.
	 */
	private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<>();

	private MessageTransformer() {
	}

	/**
	 * @return das Dokument (oder der Inhalt seines SOAP-Body) als Objekt der Klasse
	 */
	public static <T> T getAsObject(Class<T> clazz, Document document) {
		// For an Envelope without a Body, or whose Body has no element, payload gives null and so
		// does this method.
		final Node payload = payload(document.getDocumentElement());
		if (payload == null) {
			return null;
		}
		try {
			// Unmarshalling against a declared type reads the element whatever its name, so the
			// payload need not carry the root element name clazz is annotated with.
			return context(clazz).createUnmarshaller().unmarshal(payload, clazz).getValue();
		} catch (JAXBException e) {
			throw new IllegalStateException("XML kann nicht in " + clazz.getSimpleName() + " gewandelt werden", e);
		}
	}

	/**
	 * @return die Antwort als SOAP-1.2-Envelope
	 */
	public static String getSoapXmlFromObject(AbstractResponse response) {
		try {
			final Document document = newDocument();
			final Element envelope = document.createElementNS(SOAP12_NS, "soap:Envelope");
			document.appendChild(envelope);
			final Element body = document.createElementNS(SOAP12_NS, "soap:Body");
			envelope.appendChild(body);
			// Marshalling into the Body makes the response the Body's first element, which is what
			// payload finds when the text is read back.
			context(response.getClass()).createMarshaller().marshal(response, body);
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Sets a two-space indent through the Apache serializer's own property key.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			final StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException("Antwort kann nicht als SOAP-Nachricht geschrieben werden", e);
		}
	}

	/**
	 * @return der Inhalt des SOAP-Body von {@code soapXml} als Objekt der Klasse; null bei leerem Body
	 */
	public static <T> T getObjectFromSoapXml(Class<T> clazz, String soapXml) {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// With DOCTYPE declarations refused, no DTD is loaded and no entity expanded; a
			// message containing one fails to parse.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return getAsObject(clazz, factory.newDocumentBuilder().parse(new InputSource(new StringReader(soapXml))));
		} catch (IllegalStateException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("SOAP-Nachricht nicht lesbar", e);
		}
	}

	private static Node payload(Element root) {
		// Any other root, including a SOAP 1.1 Envelope, is taken as the payload itself.
		if (!SOAP12_NS.equals(root.getNamespaceURI()) || !"Envelope".equals(root.getLocalName())) {
			return root;
		}
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			// The Body is matched by local name only; text and comment nodes before the first
			// element are skipped.
			if ("Body".equals(n.getLocalName())) {
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
					if (c instanceof Element) {
						return c;
					}
				}
			}
		}
		return null;
	}

	private static Document newDocument() throws Exception {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().newDocument();
	}

	private static JAXBContext context(Class<?> clazz) {
		// computeIfAbsent builds at most one context per class even under concurrent calls; the
		// checked JAXBException is wrapped because the mapping function cannot throw it, and a
		// failed creation stores no entry.
		return CONTEXTS.computeIfAbsent(clazz, c -> {
			try {
				return JAXBContext.newInstance(c);
			} catch (JAXBException e) {
				throw new IllegalStateException("Kein JAXB-Kontext fuer " + c.getName(), e);
			}
		});
	}
}
