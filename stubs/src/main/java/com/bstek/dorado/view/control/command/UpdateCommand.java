/* Stand-in for the Dorado 5 runtime: a command that posts its parameters to its action (see UpdateCommandOutputter). */
package com.bstek.dorado.view.control.command;

import com.bstek.dorado.view.ViewModel;
import com.bstek.dorado.view.control.PlaceableControl;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateCommand extends PlaceableControl {
	private String action;
	private String caption;
	private final ParameterSet parameters = new ParameterSet();

	public UpdateCommand(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCaption() {
		return caption == null ? getId() : caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public ParameterSet parameters() {
		return parameters;
	}

	/** The parameters that the command posts, in the order they were set. */
	public static class ParameterSet {
		private final Map values = new LinkedHashMap();

		public void setString(String name, String value) {
			values.put(name, value);
		}

		public String getString(String name) {
			return (String) values.get(name);
		}

		public Map toMap() {
			return values;
		}
	}
}
