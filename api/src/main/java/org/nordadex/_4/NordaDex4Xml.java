package org.nordadex._4;

import java.util.ArrayList;
import java.util.List;

import org.nordadex.api.MessageTransformer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Namespaces of the version 4 interface and namespace aware DOM look-ups.
 */
final class NordaDex4Xml {

	static final String SVC = "http://nordadex.org/xsd/client_interface/service/4";
	static final String IF = "http://nordadex.org/interface/xsd/4";
	static final String DOC = "http://nordadex.org/documents/xsd/4";
	static final String DT = "http://nordadex.org/datatypes/xsd/4";
	static final String MTOM = "http://nordadex.org/datatypes/xsd/4/mtom";
	static final String XOP = "http://www.w3.org/2004/08/xop/include";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String XMLNS = "http://www.w3.org/2000/xmlns/";
	private static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

	private NordaDex4Xml() {
	}

	/** the element children of a SOAP envelope's body, or the root element itself if it is no envelope */
	static List<Element> content(Document document) {
		Element root = document.getDocumentElement();
		if (!"Envelope".equals(root.getLocalName()) || !(SOAP11.equals(root.getNamespaceURI()) || SOAP12.equals(root.getNamespaceURI()))) {
			List<Element> single = new ArrayList<>();
			single.add(root);
			return single;
		}
		Element body = child(root, root.getNamespaceURI(), "Body");
		return body == null ? new ArrayList<>() : children(body, null, null);
	}

	/** the first body element (or root) of the XML with the given name, or null */
	static Element content(String xml, String localName) {
		for (Element element : content(MessageTransformer.parse(xml))) {
			if (SVC.equals(element.getNamespaceURI()) && localName.equals(element.getLocalName())) {
				return element;
			}
		}
		return null;
	}

	/** the element children of the parent (none if null) with the name (any name where null) */
	static List<Element> children(Node parent, String namespace, String localName) {
		List<Element> result = new ArrayList<>();
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && (localName == null || is(node, namespace, localName))) {
				result.add((Element) node);
			}
		}
		return result;
	}

	static Element child(Node parent, String namespace, String localName) {
		List<Element> children = children(parent, namespace, localName);
		return children.isEmpty() ? null : children.get(0);
	}

	/** the element reached from the parent along the (namespace, local name) pairs of the path, or null */
	static Element path(Node parent, String... path) {
		Node node = parent;
		for (int i = 0; node != null && i < path.length; i += 2) {
			node = child(node, path[i], path[i + 1]);
		}
		return (Element) node;
	}

	/** all elements below the node with the name, in document order */
	static List<Element> descendants(Node node, String namespace, String localName) {
		List<Element> result = new ArrayList<>();
		for (Element child : children(node, null, null)) {
			if (is(child, namespace, localName)) {
				result.add(child);
			}
			result.addAll(descendants(child, namespace, localName));
		}
		return result;
	}

	static String text(Element element) {
		return element == null ? null : element.getTextContent().trim();
	}

	static boolean is(Node node, String namespace, String localName) {
		return localName.equals(node.getLocalName()) && namespace.equals(node.getNamespaceURI());
	}

	/** the element as XML of its own, declaring every namespace in scope (prefixes may be used in values) */
	static String toXml(Element element) {
		Document document = MessageTransformer.newDocument();
		Element copy = (Element) document.importNode(element, true);
		document.appendChild(copy);
		for (Node node = element.getParentNode(); node instanceof Element; node = node.getParentNode()) {
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Attr attribute = (Attr) attributes.item(i);
				if (XMLNS.equals(attribute.getNamespaceURI()) && !copy.hasAttributeNS(XMLNS, attribute.getLocalName())) {
					copy.setAttributeNS(XMLNS, attribute.getName(), attribute.getValue());
				}
			}
		}
		return MessageTransformer.getAsPrettifiedString(document);
	}
}
