/* Stand-in for the Dorado 5 runtime: the script of one client event of a control. */
package com.bstek.dorado.view;

public class EventHandler {
	private final String name;
	private final String script;

	public EventHandler(String name, String script) {
		this.name = name;
		this.script = script;
	}

	public String getName() {
		return name;
	}

	public String getScript() {
		return script;
	}
}
