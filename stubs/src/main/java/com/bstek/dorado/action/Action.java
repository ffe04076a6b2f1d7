/* Stand-in for the Dorado 5 runtime: the action of a controller being run. */
package com.bstek.dorado.action;

public class Action {
	private final String name;

	public Action(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
