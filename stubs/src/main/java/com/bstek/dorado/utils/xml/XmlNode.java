/* Stand-in for the Dorado 5 runtime: an element of an XML document. */
package com.bstek.dorado.utils.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNode {
	private final Element element;

	public XmlNode(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	public String getName() {
		return element.getTagName();
	}

	/** null when the attribute is absent */
	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public void setAttribute(String name, String value) {
		element.setAttribute(name, value);
	}

	/** attribute names and values, in document order */
	public Map getAttributes() {
		Map map = new LinkedHashMap();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			map.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		return map;
	}

	public String getText() {
		return element.getTextContent();
	}

	public XmlNode[] getChildren() {
		List children = new ArrayList();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				children.add(new XmlNode((Element) nodes.item(i)));
			}
		}
		return (XmlNode[]) children.toArray(new XmlNode[children.size()]);
	}

	/** null at the root */
	public XmlNode getParent() {
		Node parent = element.getParentNode();
		return parent instanceof Element ? new XmlNode((Element) parent) : null;
	}

	/** a relative path of element names such as "Controls/Control" */
	public XmlNode[] getNodesByXPath(String path) {
		List found = new ArrayList();
		found.add(this);
		String[] steps = path.split("/");
		for (int s = 0; s < steps.length; s++) {
			List next = new ArrayList();
			for (int i = 0; i < found.size(); i++) {
				XmlNode[] children = ((XmlNode) found.get(i)).getChildren();
				for (int j = 0; j < children.length; j++) {
					if (children[j].getName().equals(steps[s])) {
						next.add(children[j]);
					}
				}
			}
			found = next;
		}
		return (XmlNode[]) found.toArray(new XmlNode[found.size()]);
	}

	public boolean equals(Object o) {
		return o instanceof XmlNode && ((XmlNode) o).element == element;
	}

	public int hashCode() {
		return element.hashCode();
	}
}
