/*
 * Forwards each mouse click on the add button to UploadFileApplet.addUploadFileBut_mouseClicked,
 * passing the event on.
 */
package org.valvivik.framework.multifileupload.applet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class UploadFileApplet_addUploadFileBut_mouseAdapter extends MouseAdapter {
	private UploadFileApplet adaptee;

	UploadFileApplet_addUploadFileBut_mouseAdapter(UploadFileApplet adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		adaptee.addUploadFileBut_mouseClicked(e);
	}
}
