package org.nordadex._4;

import static org.nordadex._4.NordaDex4Xml.DOC;
import static org.nordadex._4.NordaDex4Xml.IF;
import static org.nordadex._4.NordaDex4Xml.descendants;
import static org.nordadex._4.NordaDex4Xml.path;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.nordadex.api.MessageTransformer;
import org.springframework.stereotype.Component;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the XML of a version 4 business message (the Message element of a GetMessages response).
 */
@Component
public class NordaDex4BusinessMessageParser {

	/** the OsciSubmission element of an invitation, or null if the message offers no submission through OSCI */
	public Node parseOsciSubmissionNode(String businessMessageXml) {
		if (StringUtils.isBlank(businessMessageXml)) {
			return null;
		}
		List<Element> nodes = descendants(parse(businessMessageXml), DOC, "OsciSubmission");
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	/** the message's header element, or null */
	Element parseMessageHeader(String businessMessageXml) {
		return path(parse(businessMessageXml), IF, "MessageHeader");
	}

	/** the message element */
	Element parse(String businessMessageXml) {
		return MessageTransformer.parse(businessMessageXml).getDocumentElement();
	}
}
