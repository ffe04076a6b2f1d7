/*
 * Uploads one table row (a single file or all files under a folder) as one multipart POST on its
 * own thread. Two form fields are followed by one MyFilePart per file, all bound to the same row
 * index, so their bytes add to that row's progress. On HTTP 200 the row becomes status 2 and the
 * response is appended to the shared buffer. If no row is still at status 1, the completion text
 * is shown and the buffer is passed to the page as a JavaScript variable. Any failure returns the
 * row to status 0 and shows a dialog; the connection is released in every case.
 */
package org.valvivik.framework.multifileupload.applet;

import com.bstek.dorado.utils.codec.EscapeUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import netscape.javascript.JSObject;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class ProgressThread extends Thread {
	private JLabel jLabel1;
	private String url;
	/**
	 * Files to send for this row; for a folder, its flattened regular files.
	 */
	private List fileList;
	private String folder;
	private String absoluteStoreFolder;
	private JTable jTable1;
	/**
	 * Index of this thread's row in the model's data list.
	 */
	private int curNumber;
	/**
	 * One buffer shared by every thread the applet starts.
	 */
	private StringBuffer sb;
	private JApplet applet;

	public ProgressThread(JLabel jLabel1, String url, List fileList,
			String folder, String absoluteStoreFolder, JTable jTable1,
			int curNumber, JApplet applet, StringBuffer sb) {
		this.jLabel1 = jLabel1;
		this.sb = sb;
		this.url = url;
		this.fileList = fileList;
		this.folder = folder;
		this.jTable1 = jTable1;
		this.curNumber = curNumber;
		this.applet = applet;
		this.absoluteStoreFolder = absoluteStoreFolder;
	}

	public void run() {
		jLabel1.setText("文件/文件夹上传进行中,请稍后....");
        
		PostMethod filePost = new PostMethod(url);
		// Each thread owns its own connection manager and shuts it down in the finally block.
		MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
		// Two form fields plus one part per file: for 3 files the array has 5 slots, with files in
		// slots 2 to 4.
		Part[] parts = new Part[fileList.size()+2];
		parts[0]=new StringPart("storeFolder",folder);
		parts[1]=new StringPart("absoluteStoreFolder",absoluteStoreFolder);

		try {
			for (int i = 2; i < fileList.size()+2; i++) {
				File f = (File) fileList.get(i-2);
				// The part name is the escaped file name, and every part reports progress into row
				// curNumber.
				parts[i] = new MyFilePart(EscapeUtils.escape(f.getName()), f,
						curNumber, jTable1, jLabel1);

			}

			filePost.setRequestEntity(new MultipartRequestEntity(parts,filePost
					.getParams()));
			HttpClient client = new HttpClient(connectionManager);
			// Sets a 50-second connection timeout on this client's manager.
			client.getHttpConnectionManager()
					.getParams().setConnectionTimeout(50000);

			// Blocks until the server answers; each MyFilePart's sendData, and so the progress
			// updates, runs inside this call.
			int status = client.executeMethod(filePost);
			// Only 200 counts as success. Any other code shows a dialog and sets the row back to
			// status 0, waiting.
			if (status == HttpStatus.SC_OK) {
				FileTableModel model = (FileTableModel) jTable1.getModel();
				List ls = model.getDataList();
				// sb is shared by every upload thread, and each appends its response body. Holding
				// it from the status change to the hand-off lets exactly one thread, the last to
				// finish, hand on every row's response.
				synchronized (sb) {
					((RowDataBean) ls.get(curNumber)).setStatus(2);

					// Stays true only if no row is still at status 1; rows at 0, never started or
					// failed, do not hold back completion.
					boolean flag = true;
					Iterator iter = ls.iterator();
					while (iter.hasNext()) {
						RowDataBean bean = (RowDataBean) iter.next();
						if (bean.getStatus() == 1) {
							flag = false;
							break;
						}
					}
					sb.append(filePost.getResponseBodyAsString());
					if (flag == true) {
						jLabel1
								.setText("所有文件/文件夹上传完成");
						JSObject win = JSObject.getWindow(applet);
						// The buffer is escaped before it is placed between the double quotes of
						// the script string.
						win.eval("javascript:var fileNameList=\"" + toJsStringContent(sb.toString()) + "\";");
					}
				}

			} else {
				((RowDataBean) ((FileTableModel) jTable1.getModel()).getDataList().get(curNumber)).setStatus(0);
				JOptionPane.showMessageDialog(null, "上传操作失败");

		}

		} catch (Exception e) {
			((RowDataBean) ((FileTableModel) jTable1.getModel()).getDataList().get(curNumber)).setStatus(0);
			JOptionPane.showMessageDialog(null, "出现错误:" + e.getMessage());
			// After the dialog, the exception is rethrown and ends the thread, once finally has
			// released the connection.
			throw new RuntimeException(e);
		} finally {
			filePost.releaseConnection();
			connectionManager.shutdown();
		}

	}

	private static String toJsStringContent(String s) {
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				String hex = Integer.toHexString(c);
				out.append("\\u");
				// Left-pads with zeros to four hex digits; no escaped character is above 0xFFFF,
				// so hex never exceeds four.
				for (int j = hex.length(); j < 4; j++) {
					out.append('0');
				}
				out.append(hex);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
