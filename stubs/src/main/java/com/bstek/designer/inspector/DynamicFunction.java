/* Stand-in for Dorado's designer: the button function of a property in the inspector. */
package com.bstek.designer.inspector;

import com.bstek.dorado.utils.xml.XmlNode;

public abstract class DynamicFunction {
	public abstract boolean execute(PropertyInspector inspector, XmlNode node);
}
