/* Stand-in for Dorado's designer: a combo box editing one property in the inspector. */
package com.bstek.designer.inspector;

import javax.swing.JComboBox;

public abstract class AbstractComboField extends JComboBox {

	public abstract void initEditor(PropertyInspector propertyInspector);

	/** selects the property's current value */
	public void setTableCellValue(TableCellValue tableCellValue) {
		setSelectedItem(tableCellValue.getValue());
	}
}
