/*
 * Passes each mouse click it receives to the applet's uploadBut_mouseClicked handler, holding only
 * the applet reference.
 */
package org.valvivik.framework.multifileupload.applet;

import java.awt.event.MouseEvent;

class UploadFileApplet_uploadBut_mouseAdapter extends java.awt.event.MouseAdapter
{
	private UploadFileApplet adaptee;

	UploadFileApplet_uploadBut_mouseAdapter(UploadFileApplet adaptee)
	{
		this.adaptee = adaptee;
	}

	/**
	 * Only clicks are forwarded; other mouse events keep MouseAdapter's empty defaults.
	 */
	public void mouseClicked(MouseEvent e)
	{
		adaptee.uploadBut_mouseClicked(e);
	}
}
