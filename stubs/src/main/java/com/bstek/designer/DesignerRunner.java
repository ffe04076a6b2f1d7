/*
 * Stand-in for Dorado's designer: does the designer's part for the chart plug-ins on a view file.
 *   list <project folder> <view file> <control id>
 *       the items that ChartControlListEditor offers for the chartId of the control's first child
 *       node (the control itself when it has none)
 *   customClass <project folder> <view file> <control id>
 *       runs SampleChartCustomClassFunction for the control's customClass property
 */
package com.bstek.designer;

import com.bstek.designer.impl.xml.XmlBasedDocument;
import com.bstek.designer.inspector.AbstractComboField;
import com.bstek.designer.inspector.DynamicFunction;
import com.bstek.designer.inspector.PropertyInspector;
import com.bstek.designer.inspector.TableCellValue;
import com.bstek.designer.model.FileInfo;
import com.bstek.designer.model.Project;
import com.bstek.dorado.utils.xml.XmlNode;

import java.io.File;

public class DesignerRunner {
	static final String LIST_EDITOR = "org.valvivik.framework.jfreechart.control.ChartControlListEditor";
	static final String CUSTOM_CLASS_FUNCTION = "org.valvivik.framework.jfreechart.control.SampleChartCustomClassFunction";

	public static void main(String[] args) throws Exception {
		Project project = new Project(new File(args[1]));
		XmlBasedDocument document = new XmlBasedDocument(project, new FileInfo(new File(args[2])));
		PropertyInspector inspector = new PropertyInspector(document);
		XmlNode control = findControl(document.getXmlDoc().getRootNode(), args[3]);
		if ("list".equals(args[0])) {
			XmlNode[] children = control.getChildren();
			XmlNode node = children.length > 0 ? children[0] : control;
			AbstractComboField editor = (AbstractComboField) Class.forName(LIST_EDITOR).newInstance();
			editor.initEditor(inspector);
			editor.setTableCellValue(new TableCellValue(document, node, "chartId"));
			for (int i = 0; i < editor.getItemCount(); i++) {
				System.out.println("item: " + editor.getItemAt(i));
			}
			System.out.println("selected: " + editor.getSelectedItem());
		} else if ("customClass".equals(args[0])) {
			DynamicFunction function = (DynamicFunction) Class.forName(CUSTOM_CLASS_FUNCTION).newInstance();
			boolean done = function.execute(inspector, control);
			System.out.println("result: " + done + ", customClass: " + control.getAttribute("customClass"));
			System.exit(0);
		} else {
			System.err.println("usage: list|customClass <project folder> <view file> <control id>");
		}
	}

	private static XmlNode findControl(XmlNode view, String id) {
		XmlNode[] controls = view.getNodesByXPath("Controls/Control");
		for (int i = 0; i < controls.length; i++) {
			if (id.equals(controls[i].getAttribute("id"))) {
				return controls[i];
			}
		}
		throw new IllegalArgumentException("No control " + id);
	}
}
