/* Stand-in for Dorado's designer: the property inspector of an opened document. */
package com.bstek.designer.inspector;

import com.bstek.designer.impl.xml.XmlBasedDocument;
import com.bstek.designer.model.Document;
import com.bstek.dorado.utils.xml.XmlNode;

public class PropertyInspector {
	private final Document document;

	public PropertyInspector(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}

	/** Sets the attribute and saves the file. */
	public void setNodeProperty(XmlNode node, String name, String value) {
		node.setAttribute(name, value);
		try {
			((XmlBasedDocument) document).save();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
