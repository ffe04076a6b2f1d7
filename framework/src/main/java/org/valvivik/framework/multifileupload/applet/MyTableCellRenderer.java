/*
 * Draws the progress column with one shared JProgressBar. The bar's maximum is the row bean's
 * total size, and its value is the Long byte count held in the cell. The first time a row is drawn
 * with a size of 0, the size is measured from the path in column 0, summed over every file under a
 * folder, and stored in the bean, where MyFilePart compares it with the uploaded bytes.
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
	 * This single bar is returned for every row. Each call resets its maximum and value before the
	 * bar is painted.
	 */
	private JProgressBar bar = new JProgressBar(0, 0);

	private FileTableModel model;

	public MyTableCellRenderer() {

	}

	public MyTableCellRenderer(FileTableModel model) {
		this.model = model;
		bar.setPreferredSize(new Dimension(50,20));
		bar.setStringPainted(true);
		bar.setDoubleBuffered(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		RowDataBean bean = (RowDataBean) model.getDataList().get(row);
		// A row whose total really is 0, such as an empty file, is measured again on every paint.
		if (bean.getFileSize() == 0) {
			String path = model.getValueAt(row, 0).toString();
			File f = new File(path);
			// The sum is narrowed to int because the bean's size and the bar's maximum are ints.
			int fileSize = (int) getFileByPath(f, 0);
			bean.setFileSize(fileSize);
			System.out.println("fileName :" + bean.getData()[0] + " fileSize :"
					+ fileSize);
		}
		bar.setMaximum(bean.getFileSize());
		bar.setValue(((Long) value).intValue());
		return bar;
	}

	/**
	 * Adds the sizes of all plain files under f to the running total and returns it. For example,
	 * a folder holding a 10-byte file and a subfolder with a 20-byte file gives 0 + 10 + 20 = 30.
	 * A folder whose listing returns null adds nothing.
	 */
	public long getFileByPath(File f, long folderSize) {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				File childFile = files[i];
				folderSize = getFileByPath(childFile, folderSize);
			}
			return folderSize;
		} else {
			folderSize = folderSize + f.length();
			return folderSize;
		}
	}
}
