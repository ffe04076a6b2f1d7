/* Stand-in for the Dorado 5 runtime: anything of a view that carries a tag. */
package com.bstek.dorado.view;

public interface Element {
	String getTag();

	void setTag(String tag);
}
