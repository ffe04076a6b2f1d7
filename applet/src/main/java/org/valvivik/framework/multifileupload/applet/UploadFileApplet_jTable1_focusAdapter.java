/*
 * Forwards the table's focus-gained events to UploadFileApplet.jTable1_focusGained, which enables
 * the delete button.
 */
package org.valvivik.framework.multifileupload.applet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class UploadFileApplet_jTable1_focusAdapter extends FocusAdapter {
	private UploadFileApplet adaptee;

	UploadFileApplet_jTable1_focusAdapter(UploadFileApplet adaptee) {
		this.adaptee = adaptee;
	}

	public void focusGained(FocusEvent e) {
		adaptee.jTable1_focusGained(e);
	}
}
