/*
 * Stand-in for the Dorado 5 runtime: writes a control into a page. The start and end sections go
 * where the control stands; the register sections of all controls go into one script at the end.
 */
package com.bstek.dorado.view.smartweb.v2.output;

import com.bstek.dorado.view.EventHandler;
import com.bstek.dorado.view.control.PlaceableControl;

import java.io.Writer;
import java.util.Iterator;

import javax.servlet.ServletRequest;

public abstract class AbstractPlaceableControlOutputter {

	public void doOutputStartSection(Writer writer, Object control, ServletRequest request)
			throws Exception {
	}

	public void doOutputEndSection(Writer writer, Object control, ServletRequest request)
			throws Exception {
	}

	public void doOutputRegisterSection(Writer writer, Object control, ServletRequest request)
			throws Exception {
	}

	/** Creates the client object of the control in the variable __t. */
	protected void outputCreateSection(Writer writer, PlaceableControl control, String clientType)
			throws Exception {
		writer.write("var __t=__createControl(" + JavaScriptHelper.quote(clientType) + ","
				+ JavaScriptHelper.quote(control.getId()) + ");\n");
	}

	/** Each event script of the control becomes a function member of the client object. */
	protected void outputEvent(Writer writer, PlaceableControl control, String varName)
			throws Exception {
		for (Iterator it = control.getEventHandlers().iterator(); it.hasNext();) {
			EventHandler handler = (EventHandler) it.next();
			writer.write(varName + "." + handler.getName() + "=function(control){"
					+ handler.getScript() + "\n};\n");
		}
	}
}
