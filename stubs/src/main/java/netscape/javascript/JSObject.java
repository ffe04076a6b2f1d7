/*
 * Stand-in for the browser's Java Plug-in (netscape.javascript). The window of an applet prints
 * what the applet sets on it or evaluates in it, in place of a page. Run with
 * --limit-modules java.se so that this class is loaded rather than the JDK's jdk.jsobject.
 */
package netscape.javascript;

import java.applet.Applet;
import java.io.PrintStream;

public class JSObject {
	private final PrintStream page;

	private JSObject(PrintStream page) {
		this.page = page;
	}

	public static JSObject getWindow(Applet applet) {
		return new JSObject(System.out);
	}

	public void setMember(String name, Object value) {
		page.println("window." + name + " = " + value);
	}

	public Object eval(String script) {
		page.println("window.eval: " + script);
		return null;
	}
}
