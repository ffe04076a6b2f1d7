/*
 * Draws the progress column as one shared JProgressBar. For each cell, the bar's maximum is the
 * row's total size and its value is the cell's Long byte count. The first time a row is drawn
 * while its fileSize is 0, the size is measured from the path in column 0 and stored in the bean,
 * where MyFilePart compares against it.
 */
package org.valvivik.framework.multifileupload.applet;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MyTableCellRenderer implements TableCellRenderer {

	/**
	 * One bar is reused for every cell; each call resets its maximum and value before the table
	 * paints it.
	 */
	private JProgressBar bar = new JProgressBar(0, 0);
	private FileTableModel model;

	public MyTableCellRenderer() {
		super();
	}

	public MyTableCellRenderer(FileTableModel model) {
		this.model = model;
		bar.setPreferredSize(new Dimension(50, 20));
		bar.setStringPainted(true);
		bar.setDoubleBuffered(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		RowDataBean bean = (RowDataBean) model.getDataList().get(row);
		// Zero means not yet measured; an empty file or folder stays 0 and is measured again on
		// each paint.
		if (bean.getFileSize() == 0) {
			String path = model.getValueAt(row, 0).toString();
			File f = new File(path);
			int fileSize = (int) this.getFileByPath(f, 0);
			bean.setFileSize(fileSize);
			System.out.println("fileName :" + bean.getData()[0] + " fileSize :"
					+ fileSize);
		}
		bar.setMaximum(bean.getFileSize());
		bar.setValue(((Long) value).intValue());
		return bar;
	}

	/**
	 * Returns the running total plus every regular file's length under f, recursing into
	 * directories; a null listFiles result adds nothing. Example: a folder holding 10- and 20-byte
	 * files, started at 0, returns 30.
	 */
	public long getFileByPath(File f, long folderSize) {

		if (f.isDirectory()) {
			File[] files = f.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				File childFile = files[i];
				folderSize = getFileByPath(childFile, folderSize);
			}

		} else {
			folderSize = folderSize + f.length();
		}

		return folderSize;

	}
}
