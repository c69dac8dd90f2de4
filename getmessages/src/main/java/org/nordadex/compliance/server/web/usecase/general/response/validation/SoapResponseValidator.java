/*
 * Parses a response text into a DOM document, checks that its root is a SOAP 1.2 Envelope, takes
 * the first element inside the Body and validates that element alone against the interface schema
 * loaded once at construction. Unreadable XML, a wrong root, an empty body and schema errors each
 * end in a ValidationException whose message names the reason. Schema errors are collected through
 * an error handler, so one exception reports all of them.
 */
package org.nordadex.compliance.server.web.usecase.general.response.validation;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Checks that a response text is what the endpoint may answer: a SOAP 1.2 envelope whose body holds one
 * element that is valid against the NordaDex interface schemas (nordadex-client-interface/xsd).
 */
@Component
public class SoapResponseValidator {

	/**
	 * Resolved through the class loader, so it must lie on the class path; the constructor fails
	 * at once if it does not.
	 */
	static final String SERVICE_XSD = "nordadex-client-interface/xsd/nordadex-service.xsd";
	private static final String SOAP12_NS = "http://www.w3.org/2003/05/soap-envelope";

	/**
	 * Built once and shared; each validate call makes its own Validator from it.
	 */
	private final Schema schema;

	public SoapResponseValidator() throws SAXException {
		final URL xsd = SoapResponseValidator.class.getClassLoader().getResource(SERVICE_XSD);
		if (xsd == null) {
			throw new IllegalStateException("Interface schema not on the class path: " + SERVICE_XSD);
		}
		schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd);
	}

	public void validate(Source source) throws ValidationException {
		final Element envelope = parse(source).getDocumentElement();
		// Checks the namespace as well as the local name, so an Envelope without the SOAP 1.2
		// namespace is refused.
		if (!SOAP12_NS.equals(envelope.getNamespaceURI()) || !"Envelope".equals(envelope.getLocalName())) {
			throw new ValidationException("The root element is no SOAP 1.2 Envelope: " + envelope.getNodeName());
		}
		// A missing Body gives null, which firstChildElement passes on, so it ends in the same
		// error as an empty Body; only the first element child is validated and later ones are not
		// looked at.
		final Element payload = firstChildElement(childElement(envelope, "Body"));
		if (payload == null) {
			throw new ValidationException("The SOAP Body holds no response element");
		}
		final List<String> errors = new ArrayList<>();
		final Validator validator = schema.newValidator();
		// Collects instead of throwing, so validation goes on after the first error and the
		// message lists them all.
		validator.setErrorHandler(new ErrorHandler() {
			@Override
			public void warning(SAXParseException e) {
				// warnings do not make the response invalid
			}

			@Override
			public void error(SAXParseException e) {
				errors.add(e.getMessage());
			}

			@Override
			public void fatalError(SAXParseException e) {
				errors.add(e.getMessage());
			}
		});
		try {
			// Exceptions that validate still throws add their message to the same list.
			validator.validate(new DOMSource(payload));
		} catch (SAXException | IOException e) {
			errors.add(e.getMessage());
		}
		if (!errors.isEmpty()) {
			// E.g. two schema errors give the payload's local name, a colon and both messages
			// joined by a bar.
			throw new ValidationException(payload.getLocalName() + ": " + String.join(" | ", errors));
		}
	}

	private static Document parse(Source source) throws ValidationException {
		try {
			// A DOMSource holding a whole Document is used as is; one holding only an element or
			// other node is copied into a new document below.
			if (source instanceof DOMSource && ((DOMSource) source).getNode() instanceof Document) {
				return (Document) ((DOMSource) source).getNode();
			}
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// Refuses any DOCTYPE, so the parser reads no DTD or entity declarations.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			if (source instanceof StreamSource) {
				final StreamSource stream = (StreamSource) source;
				final InputSource input = SAXSource.sourceToInputSource(stream);
				final DocumentBuilder builder = factory.newDocumentBuilder();
				// DefaultHandler ignores errors and warnings and throws on fatal ones, which the
				// catch below turns into the not-well-formed message.
				builder.setErrorHandler(new DefaultHandler());
				return builder.parse(input);
			}
			// Any other kind of source is copied into an empty document by an identity transform.
			final DOMResult result = new DOMResult(factory.newDocumentBuilder().newDocument());
			final TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// no external DTDs or entities, as the doctype ban above
			transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			transformerFactory.newTransformer().transform(source, result);
			return (Document) result.getNode();
		} catch (SAXParseException e) {
			// Parse errors keep their line and column for the message; any other failure, such as
			// an unsupported parser feature, gives the general message.
			throw new ValidationException("Not well-formed XML (line " + e.getLineNumber() + ", column " + e.getColumnNumber() + "): " + e.getMessage(), e);
		} catch (Exception e) {
			throw new ValidationException("Not readable as XML: " + e.getMessage(), e);
		}
	}

	private static Element childElement(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Matches on the SOAP 1.2 namespace too, so a Body in another namespace is not found.
			if (n instanceof Element && localName.equals(n.getLocalName()) && SOAP12_NS.equals(n.getNamespaceURI())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Element firstChildElement(Element parent) {
		// Returns null for a null parent and skips text and comment nodes between elements.
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}
}
