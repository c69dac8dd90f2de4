/*
 * Parses an XML stream into a DOM once, in the constructor, and turns its element hierarchy into a
 * tree of PathTreeNode objects. build starts at the document element, and buildChoice and
 * addChildNodes call each other recursively. They hand down the names of all ancestors, so each
 * node without element children gets an absolute path. Parser setup, parse and read errors all
 * surface as PathTreeNodeBuildingException.
 */
package org.nordadex.compliance.server.business.testingconfiguration.rule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PathTreeNodeBuilder {

    private static final String PATH_SEPARATOR = "/";

    private final Document      document;


    public PathTreeNodeBuilder(InputStream xmlStream) {
        try {
            final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // keine externen Entitäten oder DTDs nachladen
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            documentBuilderFactory.setExpandEntityReferences(false);
            final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // The parsed document is kept, so build can be called again later, and each call
            // produces a fresh tree.
            this.document = documentBuilder.parse(xmlStream);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new PathTreeNodeBuildingException("Problem beim Parsen des XML-Documents", e);
        }
    }


    public PathTreeNode build() {
        final Element documentElement = this.document.getDocumentElement();

        return buildChoice(documentElement, new ArrayList<>());
    }


    /**
     * Example: for <a><b>x</b><c/></a>, the root a gets children b and c but no path. b gets /a/b
     * because its only child is text, and c gets /a/c because it has no children at all.
     */
    private PathTreeNode buildChoice(Node node, List<String> parentPath) {
        final PathTreeNode choice = new PathTreeNode(node.getNodeName());

        // A copy is taken so that sibling elements each extend the same parent path instead of
        // appending to one shared list.
        final List<String> currentPath = new ArrayList<>(parentPath);
        currentPath.add(node.getNodeName());

        // nur Blattknoten erhalten einen XPath
        if (!node.hasChildNodes() || !addChildNodes(choice.getChildren(), node.getChildNodes(), currentPath)) {
            choice.setXpath(PATH_SEPARATOR + StringUtils.join(currentPath, PATH_SEPARATOR));
        }

        return choice;
    }


    private boolean addChildNodes(List<PathTreeNode> children, NodeList childNodes, List<String> path) {
        boolean nodesAdded = false;

        for (int i = 0; i < childNodes.getLength(); i++) {
            final Node node = childNodes.item(i);

            // Text, comment and other non-element nodes are skipped, so an element that holds only
            // text still counts as a leaf and gets a path.
            if (node instanceof Element) {
                children.add(buildChoice(node, path));
                nodesAdded = true;
            }
        }
        return nodesAdded;
    }
}
