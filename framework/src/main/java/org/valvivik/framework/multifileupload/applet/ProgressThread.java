/*
 * Uploads one table row on its own thread. It builds a multipart POST holding the two folder
 * fields and then one MyFilePart per file, and sends it to url. On HTTP 200 the row gets status 2
 * and the reply body is added to the shared buffer. When no row is left at status 1, the label
 * reports completion and the whole buffer is set as the page's fileNameList. On any other status
 * or an exception, the row goes back to 0 and a dialog shows the error. Each thread has its own
 * connection manager, which is shut down when the thread finishes.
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

public class ProgressThread extends Thread
{
	private JLabel jLabel1 ;
	private String url;
	private List fileList;
	private String folder;
	private String absoluteStoreFolder;
	private JTable jTable1;
	private int curNumber;
	private StringBuffer sb;
	private JApplet applet;
	public ProgressThread(JLabel jLabel1,String url,List fileList,String folder,String absoluteStoreFolder,JTable jTable1,int curNumber,JApplet applet,StringBuffer sb){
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
	
	public void run(){
		jLabel1.setText("文件/文件夹上传进行中,请稍后....");
		PostMethod filePost = new PostMethod(url);
		MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
		
		// There are two extra slots because slots 0 and 1 hold the storeFolder and
		// absoluteStoreFolder fields, and the files follow from slot 2.
		Part[] parts = new Part[fileList.size()+2];
		parts[0] = new StringPart("storeFolder",folder);
		parts[1] = new StringPart("absoluteStoreFolder",absoluteStoreFolder);
		try{
			for(int i=2;i<fileList.size()+2;i++){
				File f = (File)fileList.get(i-2);
				// Each part is named after its escaped file name, and all of them carry the same
				// row index, so a folder's files add to one progress cell.
				parts[i] = new MyFilePart(EscapeUtils.escape(f.getName()), f,curNumber,jTable1,jLabel1);
			}
			filePost.setRequestEntity(new MultipartRequestEntity(parts,
					filePost.getParams()));
			
			HttpClient client = new HttpClient(connectionManager);
			//50s超时
			client.getHttpConnectionManager().getParams().setConnectionTimeout(50000);

			// This call blocks while the body is sent, and the progress updates in
			// MyFilePart.sendData happen during it.
			int status = client.executeMethod(filePost);

			if (status == HttpStatus.SC_OK) {
				FileTableModel model = (FileTableModel) jTable1.getModel();
				List ls = model.getDataList();
				// The buffer is shared by all threads, so the page receives the responses of every
				// row together. Holding it from the status change to the hand-off lets exactly one
				// thread, the last to finish, hand on every row's response.
				synchronized (sb) {
					((RowDataBean)ls.get(curNumber)).setStatus(2);
					boolean flag = true;
					Iterator iter = ls.iterator();
					while(iter.hasNext()){
						RowDataBean bean = (RowDataBean)iter.next();
						// Only rows at status 1 count as unfinished. Rows at 0, never started or
						// reset after a failure, do not hold back completion.
						if(bean.getStatus()==1){
							flag = false;
							break;
						}
					}
					
					// Replies are appended in the order threads finish, not in table order.
					sb.append(filePost.getResponseBodyAsString());

					if (flag) {
						jLabel1.setText("所有文件/文件夹上传完成");
						// The page receives the text through the JavaScript window object of the
						// applet's host page.
						JSObject.getWindow(applet).setMember("fileNameList", sb.toString());
					}
				}

			} else {
				// A failed row waits again, so it no longer holds back the other rows' final step.
				((RowDataBean)((FileTableModel) jTable1.getModel()).getDataList().get(curNumber)).setStatus(0);
				JOptionPane.showMessageDialog(null, "上传操作失败");
			}
		}catch(Exception e){
			((RowDataBean)((FileTableModel) jTable1.getModel()).getDataList().get(curNumber)).setStatus(0);
			JOptionPane.showMessageDialog(null,"出现错误:"+e.getMessage());
			// The error is shown first and then rethrown, which ends this thread with the
			// exception.
			throw new RuntimeException(e);
		}finally{
			// The connection is released before the per-thread manager is shut down.
			filePost.releaseConnection();
			connectionManager.shutdown();
		}
		
	}
}
