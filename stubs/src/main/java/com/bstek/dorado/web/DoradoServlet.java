/*
 * Stand-in for the Dorado 5 runtime: the servlet behind *.d.
 *   /<controller>.<action>.d  runs do<Action>(Action, request, response) of the registered controller
 *   /<view>.d                 loads <view>.view.xml from the web root and writes it as a page
 * Both run with the thread's HttpDoradoContext set.
 */
package com.bstek.dorado.web;

import com.bstek.dorado.action.Action;
import com.bstek.dorado.action.mapping.ActionForward;
import com.bstek.dorado.common.DoradoContext;
import com.bstek.dorado.common.HttpDoradoContext;
import com.bstek.dorado.utils.xml.XmlDocument;
import com.bstek.dorado.view.ViewModel;
import com.bstek.dorado.view.control.PlaceableControl;
import com.bstek.dorado.view.smartweb.v2.output.AbstractPlaceableControlOutputter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DoradoServlet extends HttpServlet {
	private final Map controllers = new HashMap();

	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String path = request.getServletPath();
		if (path.length() < 3 || !path.endsWith(".d")) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String name = path.substring(1, path.length() - 2);
		DoradoContext.setContext(new HttpDoradoContext(request));
		try {
			int dot = name.indexOf('.');
			if (dot > 0) {
				runAction(name.substring(0, dot), name.substring(dot + 1), request, response);
			} else {
				writeView(name, request, response);
			}
		} catch (ServletException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Throwable e) {
			throw new ServletException(e);
		} finally {
			DoradoContext.setContext(null);
		}
	}

	private void runAction(String controllerName, String actionName, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		Object controller;
		synchronized (controllers) {
			controller = controllers.get(controllerName);
			if (controller == null) {
				Class type = Registry.getControllerClass(controllerName);
				if (type == null) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND, "No controller " + controllerName);
					return;
				}
				controller = type.newInstance();
				controllers.put(controllerName, controller);
			}
		}
		Method method;
		try {
			method = controller.getClass().getMethod(
					"do" + Character.toUpperCase(actionName.charAt(0)) + actionName.substring(1),
					new Class[] { Action.class, HttpServletRequest.class, HttpServletResponse.class });
		} catch (NoSuchMethodException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "No action " + actionName);
			return;
		}
		Object forward;
		try {
			forward = method.invoke(controller, new Object[] { new Action(actionName), request, response });
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
		if (forward != null) {
			request.getRequestDispatcher(((ActionForward) forward).getPath()).forward(request, response);
		}
	}

	private void writeView(String name, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String file = getServletContext().getRealPath("/" + name + ".view.xml");
		if (file == null || !new File(file).isFile()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, name + ".view.xml");
			return;
		}
		ViewModel viewModel = ViewModel.load(XmlDocument.load(new File(file)).getRootNode(),
				DoradoContext.getContext());
		StringWriter body = new StringWriter();
		StringWriter register = new StringWriter();
		List controls = viewModel.getControls();
		for (int i = 0; i < controls.size(); i++) {
			PlaceableControl control = (PlaceableControl) controls.get(i);
			AbstractPlaceableControlOutputter outputter = (AbstractPlaceableControlOutputter) Registry
					.getOutputterClass(Registry.getControlType(control.getClass())).newInstance();
			body.write("<div class=\"control\" id=\"" + control.getId() + "_div\">\n");
			outputter.doOutputStartSection(body, control, request);
			outputter.doOutputEndSection(body, control, request);
			body.write("\n</div>\n");
			outputter.doOutputRegisterSection(register, control, request);
		}
		response.setContentType("text/html;charset=UTF-8");
		Writer out = response.getWriter();
		out.write("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + name
				+ "</title>\n<script>\n");
		out.write(clientScript());
		out.write("</script></head>\n<body>\n");
		out.write(body.toString());
		out.write("<script>\n");
		out.write(register.toString());
		out.write("</script>\n</body></html>\n");
	}

	private static String clientScript() throws IOException {
		InputStream in = DoradoServlet.class.getResourceAsStream("dorado-client.js");
		Reader reader = new InputStreamReader(in, "UTF-8");
		StringWriter text = new StringWriter();
		char[] buffer = new char[4096];
		for (int n; (n = reader.read(buffer)) > 0;) {
			text.write(buffer, 0, n);
		}
		reader.close();
		return text.toString();
	}
}
