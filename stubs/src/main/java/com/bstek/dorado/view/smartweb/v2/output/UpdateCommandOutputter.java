/* Stand-in for the Dorado 5 runtime: an UpdateCommand on the page, a button posting its parameters to its action. */
package com.bstek.dorado.view.smartweb.v2.output;

import com.bstek.dorado.view.control.command.UpdateCommand;

import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class UpdateCommandOutputter extends AbstractPlaceableControlOutputter {

	public void doOutputStartSection(Writer writer, Object control, ServletRequest request)
			throws Exception {
		UpdateCommand command = (UpdateCommand) control;
		String action = command.getAction();
		if (action.startsWith("/")) {
			action = ((HttpServletRequest) request).getContextPath() + action;
		}
		writer.write("<form id=\"" + html(command.getId()) + "\" method=\"post\" action=\""
				+ html(action) + "\" target=\"_blank\">");
		Map parameters = command.parameters().toMap();
		for (Iterator it = parameters.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			Object value = parameters.get(name);
			writer.write("<input type=\"hidden\" name=\"" + html(name) + "\" value=\""
					+ html(value == null ? "" : value.toString()) + "\">");
		}
		writer.write("<button type=\"submit\">" + html(command.getCaption()) + "</button></form>");
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
