/*
 * Lets a user pick files or folders into a two-column table of paths and uploaded bytes, then
 * uploads each waiting row on its own ProgressThread. Applet parameters read in init decide
 * whether folders, multiple selection and an extension filter apply. A row's status controls what
 * the buttons may do to it: 0 means waiting, so it can be deleted or uploaded, 1 means uploading
 * and 2 means done. The table model and the StringBuffer are shared by every upload thread, and
 * the last thread to finish passes the gathered replies to the page.
 */
package org.valvivik.framework.multifileupload.applet;

import com.bstek.dorado.utils.codec.EscapeUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * 文件/文件夹上传 applet，所有参数如果未设置，默认空
 * @param allowDirectory  是否允许上传文件夹,参数为 true/false,默认为false不允许;
 * @param allowMultiple   是否允许多个文件上传，参数为 true/false,默认为false;
 * @param allowFileExtension   允许上传的文件格式,例多个用分号分隔 ：xml;dorado;txt;rar....;
 * @param storeFolder          文件存放文件夹
 * @param hostURL              上传文式的服务器URL
 * @param absoluteStoreFolder  文件绝对路径的根目录
 * 
 * 
 */
public class UploadFileApplet extends JApplet {
	boolean isStandalone = false;
	BorderLayout borderLayout1 = new BorderLayout();
	int curAccount = 0;
	long totalSize = 0l;
	String allowDirectory;
	String allowMultiple ;
	String allowFileExtension ;
	String storeFolder ;
	String hostURL;
	String absoluteStoreFolder;
	/**
	 * Every ProgressThread receives this buffer. It gathers the successful reply bodies across all
	 * upload clicks, since nothing shown here clears it.
	 */
	StringBuffer sb = new StringBuffer();

	/** 表格模型 */
	FileTableModel dataModel;

	/** 表格视图 */
	JTable jTable1 = null;

	JButton addUploadFileBut = new JButton();

	BorderLayout borderLayout2 = new BorderLayout();

	JPanel jPanel1 = new JPanel();

	JButton delCurFileBut = new JButton();

	JButton uploadBut = new JButton();

	/** 表格模型的标题头 */
	final String[] names = new String[] { "文件/文件夹列表", "处理进度" };

	TitledBorder titledBorder1 = new TitledBorder("");

	TitledBorder titledBorder2 = new TitledBorder("");

	JPanel jPanel2 = new JPanel();

	FlowLayout flowLayout1 = new FlowLayout();

	JLabel jLabel1 = new JLabel();

	TitledBorder titledBorder3 = new TitledBorder("");

	JScrollPane jScrollPane1 = new JScrollPane();

	/**
	 * A missing parameter becomes "" instead of null. For example, with no allowMultiple the
	 * checks below see "" and fall back to single selection, and with no allowFileExtension no
	 * filter is set.
	 */
	public String getParameter(String key) {
		String tmp = super.getParameter(key);
		if (tmp == null) {
			return "";
		} else {
			return tmp;
		}
	}

	/**
	 * Construct the applet
	 */
	public UploadFileApplet() {
	}

	/**
	 * Initialize the applet
	 */
	public void init() {
		try {
			allowDirectory = getParameter("allowDirectory");
			allowMultiple = getParameter("allowMultiple");
			allowFileExtension = getParameter("allowFileExtension");
			// storeFolder is escaped once here, but setStoreFolder stores its value as given.
			storeFolder = EscapeUtils.escape(getParameter("storeFolder"));
			hostURL = getParameter("hostURL");
			absoluteStoreFolder = getParameter("absoluteStoreFolder");
			jbInit();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Component initialization
	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);

		List ls = new ArrayList();
		// The model starts over an empty list with the two column titles. Rows are added later by
		// the file picker.
		dataModel = new FileTableModel(names, ls);
		jTable1 = new JTable();

		jTable1.setBackground(new Color(221,219,205));
		jTable1.setFont(new Font("宋体", Font.PLAIN, 14));
		jTable1.setForeground(Color.blue);
		jTable1.setBorder(BorderFactory.createEtchedBorder());
		jTable1.setGridColor(new Color(91,135,173));
		jTable1.setIntercellSpacing(new java.awt.Dimension(5, 5));
		jTable1.setModel(dataModel);
		jTable1.setRowHeight(30);
		jTable1.setRowMargin(4);
		// Gaining focus enables the delete button when the table has rows.
		jTable1.addFocusListener(new UploadFileApplet_jTable1_focusAdapter(this));

		// The renderer is given the model so it can reach each row's bean and measure sizes.
		jTable1.getColumnModel().getColumn(1).setCellRenderer(new MyTableCellRenderer(dataModel));

		addUploadFileBut.setFont(new Font("Dialog", Font.PLAIN, 12));
		addUploadFileBut.setText("添加上传文件或文件夹");
		addUploadFileBut.addMouseListener(new UploadFileApplet_addUploadFileBut_mouseAdapter(this));

		// The delete button stays disabled until the table gains focus while it holds rows.
		delCurFileBut.setEnabled(false);
		delCurFileBut.setFont(new Font("Dialog", Font.PLAIN, 12));
		delCurFileBut.setText("删除当前文件或文件夹");
		delCurFileBut.addMouseListener(new UploadFileApplet_delCurFileBut_mouseAdapter(this));

		uploadBut.setFont(new Font("Dialog", Font.PLAIN, 12));
		uploadBut.setText("开始上传");
		uploadBut.addMouseListener(new UploadFileApplet_uploadBut_mouseAdapter(this));

		jPanel1.setBackground(UIManager.getColor("Button.background"));
		jPanel1.setBorder(titledBorder2);
		this.setBackground(SystemColor.controlHighlight);
		jPanel2.setLayout(flowLayout1);
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel1.setForeground(new Color(33, 132, 0));
		jLabel1.setPreferredSize(new java.awt.Dimension(350, 20));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("");
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setPreferredSize(new java.awt.Dimension(354, 33));

		jPanel1.add(addUploadFileBut, null);
		jPanel1.add(delCurFileBut, null);
		jPanel1.add(uploadBut, null);
		this.add(jPanel2, BorderLayout.SOUTH);
		jScrollPane1.getViewport().add(jTable1, null);
		jPanel2.add(jLabel1, null);
		this.add(jPanel1, BorderLayout.NORTH);
		this.add(jScrollPane1, BorderLayout.CENTER);
	}

	/*
	 * 添加上传文件(夹)
	 */
	public void addUploadFileBut_mouseClicked(MouseEvent e) {
		// The handlers are mouse listeners, so each one checks isEnabled itself to keep a disabled
		// button from acting.
		if (addUploadFileBut.isEnabled()) {
			// 访问客户端文斤系统API
			JFileChooser fileChooser = new JFileChooser();
			
			// The extension list is split on ";", so "xml;txt" adds two extensions to the filter.
			if(allowFileExtension!=null && allowFileExtension.length()>0){
				
				CommonFileFilter filter = new CommonFileFilter();
				String[] extList = allowFileExtension.split(";");
				for(int i=0;i<extList.length;i++){
					filter.addExtension(extList[i]);
				}
				
				fileChooser.setFileFilter(filter);
			}
			
			// Disable the "All files" option.
			fileChooser.setAcceptAllFileFilterUsed(false);
			// Both branches set multi-selection the same way and differ only in whether folders
			// can be chosen.
			if(allowDirectory!=null && allowDirectory.equals("true")){
				if (allowMultiple != null && allowMultiple.equals("true")) {
					fileChooser.setMultiSelectionEnabled(true);
				} else {
					fileChooser.setMultiSelectionEnabled(false);
				}
				fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			}else{
				if (allowMultiple != null && allowMultiple.equals("true")) {
					fileChooser.setMultiSelectionEnabled(true);
				} else {
					fileChooser.setMultiSelectionEnabled(false);
				}
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			}
			
			

			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// 获取选中的文件
				// 将选中的文件路径信息设置到表格中
				List ls = new ArrayList();
				// In multi mode each bean's row number is its index within this pick and starts
				// again at 0 on every pick.
				if (allowMultiple != null && allowMultiple.equals("true")) {
					// 代表允许多个文件/文件夹上传
					File[] files = fileChooser.getSelectedFiles();
					for (int i = 0; i < files.length; i++) {
						File f = files[i];
						RowDataBean d = new RowDataBean();
						Object[] obj = { f.getAbsolutePath(), new Long(0) };
						d.setData(obj);
						d.setStatus(0);
						d.setRowNumber(i);
						ls.add(d);
					}
				} else {
					// 代表只允许单个文件/文件夹上传
					File file = fileChooser.getSelectedFile();
					Object[] obj = { file.getAbsolutePath(), new Long(0) };
					RowDataBean d = new RowDataBean();
					d.setData(obj);
					d.setStatus(0);
					d.setRowNumber(0);
					ls.add(d);
					// In single mode one pick fills the table, so adding is disabled until the
					// table is emptied again.
					addUploadFileBut.setEnabled(false);
				}
				dataModel.insertMultiRow(ls);
				// 刷新UI,将表格更新
				jTable1.updateUI();
				// Upload is enabled again after a new pick, even if an earlier upload disabled it.
				uploadBut.setEnabled(true);
			}
		}
	}

	public void jTable1_focusGained(FocusEvent e){
		FileTableModel model = (FileTableModel)jTable1.getModel();
		if(model.getDataList().size()>0){
			delCurFileBut.setEnabled(true);
		}
	}
	/**
	 * Only rows at status 0 can be removed. Rows being uploaded or already done are refused with a
	 * message.
	 */
	public void delCurFileBut_mouseClicked(MouseEvent e) {
		if (delCurFileBut.isEnabled()) {
			if (dataModel.getDataList().size() > 0) {
				int selectIndex = jTable1.getSelectedRow();
				if (selectIndex < 0) {
					JOptionPane.showMessageDialog(null, "请选择一个要删除的文件/文件夹");
					return;
				}
				RowDataBean bean = (RowDataBean) dataModel.getDataList().get(
						selectIndex);
				if (bean.getStatus() == 0) {
					dataModel.deleteRow(selectIndex);

					// 刷新UI,将表格更新
					jTable1.updateUI();
					jTable1.clearSelection();
					// Delete stays enabled only while the table still has focus, matching the rule
					// in jTable1_focusGained.
					if (!jTable1.hasFocus()) {
						delCurFileBut.setEnabled(false);
					}
				} else if (bean.getStatus() == 1) {
					JOptionPane.showMessageDialog(null, "当前文件/文件夹正在上传,不可以被删除");
					return;
				} else if (bean.getStatus() == 2) {
					JOptionPane.showMessageDialog(null, "当前文件/文件夹已经上传完成,不可以被删除");
					return;
				}
			}

			// An empty table enables adding again, which undoes the lock set in single mode.
			if (dataModel.getDataList().size() < 1) {
				addUploadFileBut.setEnabled(true);
			}
		}
	}
	
	/**
	 * Starts one thread for each row at status 0 and skips the rest. curNumber still counts the
	 * skipped rows, so it stays equal to the row index; for example, statuses [2, 0, 0] start
	 * threads for rows 1 and 2.
	 */
	public void uploadBut_mouseClicked(MouseEvent e) {
		if (uploadBut.isEnabled()) {
			FileTableModel model = (FileTableModel) jTable1.getModel();
			List ls = model.getDataList();
			if (ls.size() < 1) {
				JOptionPane.showMessageDialog(null, "请先选择要上传的文件或文件夹");
				return;
			}

			uploadBut.setEnabled(false);

			int curNumber = 0;
			Iterator iter = ls.iterator();
			while (iter.hasNext()) {
				RowDataBean bean = (RowDataBean) iter.next();
				// Status 1 is set here, before the thread starts, so the completion check in
				// ProgressThread counts the row as in progress.
				if (bean.getStatus() == 0) {
					// 未进行上传处理
					bean.setStatus(1);
				} else {
					curNumber++;
					continue;
				}
				Object[] obj = bean.getData();
				String path = obj[0].toString();
				List fileList = new ArrayList();
				File f = new File(path);
				if (f.isDirectory()) {
					// A folder row is expanded into every plain file beneath it, and all of them
					// go in one request.
					getFileByPath(f, fileList);
				} else {
					fileList.add(f);
				}
				new ProgressThread(jLabel1,hostURL,fileList,storeFolder,absoluteStoreFolder,jTable1,curNumber,this,sb).start();
				curNumber++;
			}


		}
	}

	public void setStoreFolder(String storeFolder) {
		this.storeFolder = storeFolder;
	}

	/**
	 * Collects the plain files under f into ls, depth first. A folder with no files, or one whose
	 * listing returns null, adds nothing.
	 */
	public void getFileByPath(File f, List ls) {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				File childFile = files[i];
				getFileByPath(childFile, ls);
			}
		} else {
			ls.add(f);
		}
	}
}
