/* Stand-in for Dorado's designer: an opened XML file, such as a view. */
package com.bstek.designer.impl.xml;

import com.bstek.designer.model.Document;
import com.bstek.designer.model.FileInfo;
import com.bstek.designer.model.Project;
import com.bstek.dorado.utils.xml.XmlDocument;

public class XmlBasedDocument extends Document {
	private final XmlDocument xmlDoc;

	public XmlBasedDocument(Project project, FileInfo fileInfo) throws Exception {
		super(project, fileInfo);
		xmlDoc = XmlDocument.load(fileInfo.getFile());
	}

	public XmlDocument getXmlDoc() {
		return xmlDoc;
	}

	public void save() throws Exception {
		xmlDoc.save(getFileInfo().getFile());
	}
}
