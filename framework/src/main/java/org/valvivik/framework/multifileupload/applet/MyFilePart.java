/*
 * A multipart file part that reports upload progress into the table row given by rowNumber as it
 * streams its file into the request body. ProgressThread creates one part per file, and every file
 * of a folder row shares the same row. Each chunk written is added both to the row bean's uploaded
 * size and to the Long in column 1, which the progress renderer draws. Once the row reaches its
 * file size, the bean is marked complete, and if every row is complete the status label says the
 * server reply is awaited.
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
	private int rowNumber;
	private JTable table;

	public MyFilePart(String name, File file, int rowNumber, JTable table,
			JLabel jLabel1) throws FileNotFoundException {
		super(name, file);
		this.table = table;
		this.rowNumber = rowNumber;
		this.label = jLabel1;
	}

	protected void sendData(OutputStream out) throws IOException {
		// An empty file writes nothing and leaves the row's progress untouched.
		if (lengthOfData() == 0) {
			return;
		}
		byte[] tmp = new byte[4096];
		InputStream instream = getSource().createInputStream();
		FileTableModel model = (FileTableModel) table.getModel();
		try {
			long startTime = System.currentTimeMillis();
			long endTime = 0l;
			List list = model.getDataList();
			RowDataBean bean = (RowDataBean) list.get(rowNumber);
			// The flag only ever goes from true to false, so once an unfinished row has been seen,
			// this part no longer sets the label.
			boolean flag = true;
			int len;
			while ((len = instream.read(tmp)) >= 0) {
				out.write(tmp, 0, len);
				bean.setUploadedSize(bean.getUploadedSize() + len);

				// Column 1 holds a Long. It is read back through toString because several parts of
				// the same folder row add to it.
				long oldValue = Long
						.parseLong(model.getValueAt(rowNumber, 1).toString());
				endTime = System.currentTimeMillis();

				model.setValueAt(new Long(oldValue + len), rowNumber, 1);

				// Repaints at most about every 200 ms so small reads do not flood the table with
				// events.
				if (endTime - startTime > 200l) {
					startTime = endTime;
					model.fireTableCellUpdated(rowNumber, 1);
				}

				// The file size is the total set by the renderer. For example, a folder row with
				// files of 3000 and 5000 bytes has a size of 8000 and becomes complete only during
				// the second file's last chunk.
				if (bean.getUploadedSize() >= bean.getFileSize()) {
					bean.setUploadCompleted(true);
					// 检查项目中是否其它文件/文件夹没有上传完成，
					Iterator iter = list.iterator();
					while (iter.hasNext()) {
						RowDataBean row = (RowDataBean) iter.next();
						if (!row.isUploadCompleted()) {
							flag = false;
							break;
						}
					}
					if(flag){
						label.setText("文件/文件夹上传完成,正在等待服务器响应,请稍后...");
					}
				}
			}
			// The final repaint shows chunks that arrived less than 200 ms after the last
			// throttled one.
			model.fireTableCellUpdated(rowNumber, 1);
		} finally {
			instream.close();
		}
	}
}
