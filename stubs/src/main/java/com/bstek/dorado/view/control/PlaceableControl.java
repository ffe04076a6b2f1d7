/* Stand-in for the Dorado 5 runtime: a control placed on a page, set up from its view node. */
package com.bstek.dorado.view.control;

import com.bstek.dorado.common.DoradoContext;
import com.bstek.dorado.common.config.XmlConfigUtils;
import com.bstek.dorado.utils.xml.XmlNode;
import com.bstek.dorado.view.Element;
import com.bstek.dorado.view.EventHandler;
import com.bstek.dorado.view.ViewModel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlaceableControl implements Element {
	private final ViewModel viewModel;
	private final String id;
	private String width;
	private String height;
	private String tag;
	private final Map events = new LinkedHashMap();

	public PlaceableControl(ViewModel viewModel, String id) {
		this.viewModel = viewModel;
		this.id = id;
	}

	/** Attributes go to the setters; each Event child (name, script text) becomes an event handler. */
	public void init(DoradoContext context, XmlNode node) throws Exception {
		if (node == null) {
			return;
		}
		XmlConfigUtils.loadAttributies(node, this, context, "id,type");
		XmlNode[] eventNodes = node.getNodesByXPath("Event");
		for (int i = 0; i < eventNodes.length; i++) {
			String name = eventNodes[i].getAttribute("name");
			events.put(name, new EventHandler(name, eventNodes[i].getText()));
		}
	}

	public String getId() {
		return id;
	}

	public ViewModel getViewModel() {
		return viewModel;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/** null when the control has no script for that event */
	public EventHandler getEventHandler(String name) {
		return (EventHandler) events.get(name);
	}

	public Collection getEventHandlers() {
		return events.values();
	}
}
