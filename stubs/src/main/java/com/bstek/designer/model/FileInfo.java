/* Stand-in for Dorado's designer: a file or folder of the project tree. */
package com.bstek.designer.model;

import java.io.File;

public class FileInfo {
	private final File file;

	public FileInfo(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/** the name up to its first dot: "sample.view.xml" gives "sample" */
	public String getText() {
		String name = file.getName();
		int dot = name.indexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	public FileInfo getParent() {
		File parent = file.getAbsoluteFile().getParentFile();
		return parent == null ? null : new FileInfo(parent);
	}

	/** null when there is no such file below this folder */
	public FileInfo findChild(String relativePath) {
		File child = new File(file, relativePath);
		return child.exists() ? new FileInfo(child) : null;
	}
}
