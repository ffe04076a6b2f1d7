/* Stand-in for Dorado's designer: the inspector cell of one property of a node. */
package com.bstek.designer.inspector;

import com.bstek.designer.model.Document;
import com.bstek.dorado.utils.xml.XmlNode;

public class TableCellValue {
	private final Document document;
	private final XmlNode xmlNode;
	private final String property;

	public TableCellValue(Document document, XmlNode xmlNode, String property) {
		this.document = document;
		this.xmlNode = xmlNode;
		this.property = property;
	}

	public Document getDocument() {
		return document;
	}

	public XmlNode getXmlNode() {
		return xmlNode;
	}

	public String getProperty() {
		return property;
	}

	public String getValue() {
		return xmlNode.getAttribute(property);
	}
}
