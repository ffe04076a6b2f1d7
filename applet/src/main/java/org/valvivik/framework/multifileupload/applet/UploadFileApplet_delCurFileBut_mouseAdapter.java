/*
 * Forwards each mouse click on the delete button to UploadFileApplet.delCurFileBut_mouseClicked,
 * passing the event on.
 */
package org.valvivik.framework.multifileupload.applet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class UploadFileApplet_delCurFileBut_mouseAdapter extends MouseAdapter {
	private UploadFileApplet adaptee;

	UploadFileApplet_delCurFileBut_mouseAdapter(UploadFileApplet adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		adaptee.delCurFileBut_mouseClicked(e);
	}
}
