/*
 * Node of a tree mirroring the element nesting of an XML document: each node keeps its element
 * name, its child nodes in document order and an absolute path that PathTreeNodeBuilder sets only
 * on nodes without element children.
 */
package org.nordadex.compliance.server.business.testingconfiguration.rule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PathTreeNode implements Serializable {

    private final String       tagName;
    private String             xpath;
    private final List<PathTreeNode> children = new ArrayList<>();


    public PathTreeNode(String tagName) {
        this.tagName = tagName;
    }


    @SuppressWarnings("unused")
    public String getTagName() {
        return tagName;
    }


    @SuppressWarnings("unused")
    public String getXpath() {
        return xpath;
    }


    public void setXpath(String xpath) {
        this.xpath = xpath;
    }


    public List<PathTreeNode> getChildren() {
        return this.children;
    }
}
