/*
 * Sends a file as one multipart part in 4096-byte chunks and counts each chunk into one row of the
 * shared FileTableModel. Every chunk adds to both the bean's uploadedSize and the Long in column
 * 1. The cell is repainted at most once per 200 ms and once more at the end. When the row reaches
 * its fileSize, all rows are checked, and if each is complete the label switches to the
 * waiting-for-server message.
 */
package org.valvivik.framework.multifileupload.applet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.commons.httpclient.methods.multipart.FilePart;

public class MyFilePart extends FilePart {
	private JLabel label;
	private int rowNumber = 0;

	private JTable table = null;

	public MyFilePart(String name, File file, int rowNumber, JTable table,
			JLabel jLabel1) throws FileNotFoundException {
		super(name, file);
		this.table = table;
		this.rowNumber = rowNumber;
		this.label = jLabel1;
	}

	protected void sendData(OutputStream out) throws IOException {
		// A zero-length source writes nothing and leaves the row untouched.
		if (lengthOfData() == 0L) {

			return;
		}

		byte[] tmp = new byte[4096];
		InputStream instream = getSource().createInputStream();
		FileTableModel model = (FileTableModel) table.getModel();

		try {
			int len;
			long start = System.currentTimeMillis();
			long end = 0L;
			List list = model.getDataList();

			RowDataBean bean = (RowDataBean) list.get(rowNumber);
			boolean flag = true;
			while ((len = instream.read(tmp)) >= 0) {
				out.write(tmp, 0, len);
				bean.setUploadedSize(bean.getUploadedSize() + len);

				// Column 1 is re-read for every chunk because all files of one folder share this
				// row, so the total keeps growing across parts; e.g. 4096 already shown plus a
				// 1000-byte read gives 5096.
				long size = Long
						.parseLong(model.getValueAt(rowNumber, 1).toString());
				end = System.currentTimeMillis();
				model.setValueAt(new Long(size + len), rowNumber, 1);

				// Throttles repaints: however many chunks arrive, the cell is refreshed at most
				// about five times a second.
				if ((end - start) > 200L) {
					start = end;
					model.fireTableCellUpdated(rowNumber, 1);
				}

				// fileSize is filled in by the renderer with the whole file's or folder's length,
				// so a folder row completes only after the bytes of its last file.
				if (bean.getUploadedSize() >= bean.getFileSize()) {
					bean.setUploadCompleted(true);
					Iterator iter = list.iterator();
					while (iter.hasNext()) {
						RowDataBean row = (RowDataBean) iter.next();
						if (!row.isUploadCompleted()) {
							flag = false;
							break;
						}
					}
					if (flag==true) {
						label
								.setText("文件/文件夹上传完成,正在等待服务器响应,请稍后...");
					}
				}
			}

			// A final repaint, so the last chunks show even if the 200 ms window had not passed.
			model.fireTableCellUpdated(rowNumber, 1);

		} finally {
			instream.close();
		}
	}

	

}
