/*
 * Pulls a username and password out of the SOAP headers of an incoming CXF message. getCredentials
 * finds the header whose local name is Security, takes its UsernameToken child, and reads the text
 * of that token's Username and Password children into an HttpClient credentials object. Matching
 * compares DOM local names only, so namespace prefixes are not checked.
 */
package org.nordadex.compliance.server.webservice;

import java.util.List;

import org.apache.cxf.binding.soap.SoapHeader;
import org.apache.cxf.headers.Header;
import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.jaxws.context.WrappedMessageContext;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class HeaderExtractor {

	public static final String USERNAME_NODE_NAME = "Username";
	public static final String PASSWORD_NODE_NAME = "Password";
	public static final String USERNAME_TOKEN_NODE_NAME = "UsernameToken";
	public static final String SECURITY_NODE_NAME = "Security";

	private HeaderExtractor() {
	}

	public static UsernamePasswordCredentials getCredentials(WrappedMessageContext messageContext) {
		Node usernameTokenNode = getUsernameTokenNode(messageContext);
		String userName = findChildNodeByName(usernameTokenNode, USERNAME_NODE_NAME).getTextContent();
		String password = findChildNodeByName(usernameTokenNode, PASSWORD_NODE_NAME).getTextContent();
		return new UsernamePasswordCredentials(userName, password);
	}

	private static Node getUsernameTokenNode(WrappedMessageContext messageContext) {
		// Header.HEADER_LIST is the key under which CXF keeps the parsed SOAP headers on the
		// message; CastUtils only retypes the raw list without checking its elements.
		List<SoapHeader> headers = CastUtils.cast((List<?>) messageContext.getWrappedMessage().get(Header.HEADER_LIST));
		Element securityElement = findSecurityHeader(headers);
		return findChildNodeByName(securityElement, USERNAME_TOKEN_NODE_NAME);
	}

	private static Node findChildNodeByName(Node parentNode, String nodeName) {
		NodeList childNodes = parentNode.getChildNodes();
		Node node = null;

		// Child lists also hold text and whitespace nodes, whose getLocalName is null; calling
		// equals on the wanted name gives false for those rather than throwing.
		for (int i = 0; i < childNodes.getLength(); i++) {
			node = childNodes.item(i);
			if (nodeName.equals(node.getLocalName())) {
				return node;
			}
		}

		// No match: the last child node visited (or null) is returned
		return node;
	}

	private static Element findSecurityHeader(List<SoapHeader> headers) {
		for (SoapHeader header : headers) {
			// The first header whose local part is Security wins, and its DOM object is cast to
			// Element; null comes back when no header matches.
			if (header.getName().getLocalPart().equals(SECURITY_NODE_NAME)) {
				return (Element) header.getObject();
			}
		}
		return null;
	}
}
