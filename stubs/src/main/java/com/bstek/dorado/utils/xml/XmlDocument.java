/* Stand-in for the Dorado 5 runtime: an XML file read into memory, and written back. */
package com.bstek.dorado.utils.xml;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XmlDocument {
	private final Document document;

	public XmlDocument(Document document) {
		this.document = document;
	}

	public static XmlDocument load(File file) throws Exception {
		return new XmlDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
	}

	public static XmlDocument load(InputStream in) throws Exception {
		return new XmlDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
	}

	public XmlNode getRootNode() {
		return new XmlNode(document.getDocumentElement());
	}

	public void save(File file) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(document), new StreamResult(file));
	}
}
