/*
 * Fills a property-inspector combo box with the ids of other chart controls in the same view
 * document.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.designer.impl.xml.XmlBasedDocument;
import com.bstek.designer.inspector.AbstractComboField;
import com.bstek.designer.inspector.PropertyInspector;
import com.bstek.designer.inspector.TableCellValue;
import com.bstek.dorado.utils.xml.XmlNode;

/**
 * 选择图形的combox
 */
public class ChartControlListEditor extends AbstractComboField {

	public void initEditor(PropertyInspector propertyInspector) {
		setEditable(true);
	}

	public void setTableCellValue(TableCellValue tableCellValue) {
		// The list is rebuilt on every call, and the leading null item gives an empty choice.
		removeAllItems();
		addItem(null);

		String id = null;
		// 从当前选中的XML节点向上查找Control节点
		XmlNode temp = tableCellValue.getXmlNode();
		// Walks from the edited node up through its parents; each ancestor named Control supplies
		// the id to leave out of the list.
		while (temp != null) {

			if ("Control".equals(temp.getName())) {
				id = temp.getAttribute("id");

				// 该document对象可表示dorado的XML配置文件。
				XmlBasedDocument xmlDocument = (XmlBasedDocument) tableCellValue
						.getDocument();
				XmlNode xmlNode = xmlDocument.getXmlDoc().getRootNode();
				// 列出除自身外的所有图形控件
				XmlNode[] controlsLayerNode = xmlNode.getNodesByXPath("Controls/Control");
				for (int i = 0; i < controlsLayerNode.length; i++) {
					XmlNode ctx = controlsLayerNode[i];
					String id2 = ctx.getAttribute("id");
					// Keeps top-level Controls/Control nodes with a different id whose type
					// attribute ends in "Chart", so a control never lists itself.
					if (!id2.equals(id)
							&& controlsLayerNode[i].getAttribute("type")
									.endsWith("Chart")) {
						addItem(id2);
					}
				}
			}

			temp = temp.getParent();
		}

		super.setTableCellValue(tableCellValue);
	}
}
