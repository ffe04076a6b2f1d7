/*
 * Applet that collects chosen files and folders into a table, then uploads each waiting row on its
 * own ProgressThread. Page parameters, read once in init, shape the chooser (extensions,
 * directories, multiple selection) and give the target URL and store folders. Row status drives
 * what can be deleted and which rows an upload click starts. All threads share one StringBuffer
 * that gathers the server responses.
 */
package org.valvivik.framework.multifileupload.applet;

import com.bstek.dorado.utils.codec.EscapeUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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

public class UploadFileApplet extends JApplet {
	boolean isStandalone = false;
	BorderLayout borderLayout1 = new BorderLayout();
	int curAccount = 0;
	long totalSize = 0;

	String allowDirectory, allowMultiple;
	String allowFileExtension;
	String storeFolder;
	String hostURL;
	String absoluteStoreFolder;
	/**
	 * Passed to every ProgressThread; the thread that finds no row still uploading hands its
	 * contents to the page.
	 */
	StringBuffer sb=new StringBuffer();

	FileTableModel dataModel;
	JTable jTable1 = null;
	JButton addUploadFileBut = new JButton();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JButton delCurFileBut = new JButton();
	JButton uploadBut = new JButton();
	/**
	 * Column 0 holds the path and column 1 the progress, matching each row's data array.
	 */
	final String[] names = { "文件/文件夹列表", "处理进度" };
	TitledBorder titledBorder1 = new TitledBorder("");
	TitledBorder titledBorder2 = new TitledBorder("");
	JPanel jPanel2 = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	JLabel jLabel1 = new JLabel();
	TitledBorder titledBorder3 = new TitledBorder("");
	JScrollPane jScrollPane1 = new JScrollPane();

	/**
	 * Missing parameters become "", so the equals, length and split checks below never meet null.
	 */
	public String getParameter(String key) {
		String tmp = super.getParameter(key);
		if (tmp == null) {
			return "";
		} else {
			return tmp;
		}
	}

	public void init() {
		try {
			allowDirectory = getParameter("allowDirectory");
			allowMultiple = getParameter("allowMultiple");
			allowFileExtension = getParameter("allowFileExtension");
			// Escaped once here; each upload thread sends it as given.
			storeFolder = EscapeUtils.escape(getParameter("storeFolder"));
			hostURL = getParameter("hostURL");
			absoluteStoreFolder = getParameter("absoluteStoreFolder");
			jbInit();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		List ls = new ArrayList();
		// 初始化数据模型
		dataModel = new FileTableModel(names, ls);

		jTable1 = new JTable();
		jTable1.setBackground(new Color(221, 219, 205));
		jTable1.setFont(new Font("宋体", Font.PLAIN, 14));
		jTable1.setForeground(Color.blue);
		jTable1.setBorder(BorderFactory.createEtchedBorder());
		jTable1.setGridColor(new Color(91, 135, 173));
		jTable1.setIntercellSpacing(new Dimension(5, 5));
		jTable1.setModel(dataModel);
		jTable1.setRowHeight(30);
		jTable1.setRowMargin(4);
		jTable1.addFocusListener(new UploadFileApplet_jTable1_focusAdapter(
				this));
		// The renderer gets the same model so it can read the path and store the measured size in
		// each bean.
		jTable1.getColumnModel().getColumn(1).setCellRenderer(
				new MyTableCellRenderer(dataModel));
		addUploadFileBut.setFont(new Font("Dialog", Font.PLAIN, 12));
		addUploadFileBut.setText("添加上传文件或文件夹");
		addUploadFileBut
				.addMouseListener(new UploadFileApplet_addUploadFileBut_mouseAdapter(
						this));
		delCurFileBut.setEnabled(false);
		delCurFileBut.setFont(new Font("Dialog", Font.PLAIN, 12));
		delCurFileBut.setText("删除当前文件或文件夹");
		delCurFileBut
				.addMouseListener(new UploadFileApplet_delCurFileBut_mouseAdapter(
						this));
		uploadBut.setFont(new Font("Dialog", Font.PLAIN, 12));
		uploadBut.setText("开始上传");
		uploadBut
				.addMouseListener(new UploadFileApplet_uploadBut_mouseAdapter(
						this));
		jPanel1.setBackground(UIManager.getColor("Button.background"));
		jPanel1.setBorder(titledBorder2);
		this.setBackground(java.awt.SystemColor.controlHighlight);
		jPanel2.setLayout(flowLayout1);
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
		jLabel1.setForeground(new Color(33, 132, 0));
		jLabel1.setPreferredSize(new Dimension(350, 20));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("");
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setPreferredSize(new Dimension(354, 33));
		jPanel1.add(addUploadFileBut, null);
		jPanel1.add(delCurFileBut, null);
		jPanel1.add(uploadBut, null);
		this.add(jPanel2, BorderLayout.SOUTH);
		jScrollPane1.getViewport().add(jTable1, null);
		jPanel2.add(jLabel1, null);
		this.add(jPanel1, BorderLayout.NORTH);
		this.add(jScrollPane1, BorderLayout.CENTER);

	}

	public void addUploadFileBut_mouseClicked(MouseEvent e) {
		// Clicks are acted on only while the button is enabled.
		if (addUploadFileBut.isEnabled() == true) {

			// 显示文件对话框
			JFileChooser fileChooser = new JFileChooser();
			if (allowFileExtension != null && allowFileExtension.length() > 0) {
				CommonFileFilter filter = new CommonFileFilter();

				// Extensions are separated by ';', e.g. "jpg;png" adds two extensions to the
				// filter.
				String[] extList = allowFileExtension.split(";");
				for (int i = 0; i < extList.length; i++) {
					filter.addExtension(extList[i]);
				}
				fileChooser.setFileFilter(filter);
			}

			// No "all files" choice, so when a filter is set only matching files can be picked.
			fileChooser.setAcceptAllFileFilterUsed(false);
			if (allowDirectory != null && allowDirectory.equals("true")) {
				if (allowMultiple != null && allowMultiple.equals("true")) {
					fileChooser.setMultiSelectionEnabled(true);
				} else {
					fileChooser.setMultiSelectionEnabled(false);
				}
				fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			} else {
				if (allowMultiple != null && allowMultiple.equals("true")) {
					fileChooser.setMultiSelectionEnabled(true);
				} else {
					fileChooser.setMultiSelectionEnabled(false);
				}
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			}

			int returnVal = fileChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				List ls = new ArrayList();
				// In multiple mode each selected item becomes its own row, with 0 bytes sent and
				// status 0.
				if (allowMultiple != null && allowMultiple.equals("true")) {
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
					File file = fileChooser.getSelectedFile();
					Object[] obj = { file.getAbsolutePath(), new Long(0) };
					RowDataBean d = new RowDataBean();
					d.setData(obj);
					d.setStatus(0);
					d.setRowNumber(0);
					ls.add(d);
					// In single mode, adding is disabled after one row until it is deleted.
					addUploadFileBut.setEnabled(false);
				}
				dataModel.insertMultiRow(ls);
				// insertMultiRow fires no event, so the table is refreshed here.
				jTable1.updateUI();
				uploadBut.setEnabled(true);
			}
		}
	}

	public void jTable1_focusGained(FocusEvent e) {
		FileTableModel model = (FileTableModel) jTable1.getModel();
		if (model.getDataList().size() > 0) {
			delCurFileBut.setEnabled(true);
		}
	}

	/**
	 * Only a status-0 row is removed; rows that are uploading or done get a message instead.
	 * Afterwards delete stays enabled only while the table keeps focus, and adding is re-enabled
	 * once the list is empty.
	 */
	public void delCurFileBut_mouseClicked(MouseEvent e) {
		if (delCurFileBut.isEnabled() == true) {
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
					jTable1.updateUI();
					jTable1.clearSelection();
					if (jTable1.hasFocus() == false) {
						delCurFileBut.setEnabled(false);
					}

				} else if (bean.getStatus() == 1) {
					JOptionPane.showMessageDialog(null, "当前文件/文件夹正在上传,不可以被删除");
				} else if (bean.getStatus() == 2) {
					JOptionPane.showMessageDialog(null, "当前文件/文件夹已经上传完成,不可以被删除");
				}
			}
			if (dataModel.getDataList().size() < 1) {
				addUploadFileBut.setEnabled(true);
			}
		}
	}

	public void uploadBut_mouseClicked(MouseEvent e) {
		if (uploadBut.isEnabled() == true) {
			FileTableModel model = (FileTableModel) jTable1.getModel();
			List ls = model.getDataList();
			if (ls.size() < 1) {
				JOptionPane.showMessageDialog(null, "请先选择要上传的文件或文件夹");
				return;
			}
			// Disabled for the rest of the run; only a new selection re-enables it.
			uploadBut.setEnabled(false);
			int curNumber = 0;
			Iterator iter = ls.iterator();
			while (iter.hasNext()) {
				RowDataBean bean = (RowDataBean) iter.next();
				if (bean.getStatus() == 0) {
					// Set to 1 before the thread starts, so the thread's completion check counts
					// this row as unfinished.
					bean.setStatus(1);
					Object[] obj = bean.getData();
					String path = obj[0].toString();
					List fileList = new ArrayList();
					File f = new File(path);
					if (f.isDirectory()) {
						this.getFileByPath(f, fileList);
					} else {
						fileList.add(f);
					}

					ProgressThread pt = new ProgressThread(jLabel1, hostURL,
							fileList, storeFolder, absoluteStoreFolder, jTable1,
							curNumber,this,sb);
					pt.start();
				}
				// Incremented for every row, not just started ones, so it stays the row's list
				// index: statuses [2,0,0] start threads for rows 1 and 2.
				curNumber++;
			}
		}

	}

	/**
	 * Flattens a folder into its regular files in traversal order; an empty folder adds nothing,
	 * and its thread then sends only the two form fields.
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
