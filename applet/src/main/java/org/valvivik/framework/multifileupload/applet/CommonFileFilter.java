/*
 * Normalizes each extension as it is added, then matches file names against the stored list
 * without regard to case.
 */
package org.valvivik.framework.multifileupload.applet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * 文件选择框的过滤器：只显示扩展名在列表中的文件（不分大小写），文件夹总是显示以便逐级打开。
 */
public class CommonFileFilter extends FileFilter {
	private List extensions = new ArrayList();

	public void addExtension(String extension) {
		// Spaces and one leading dot are dropped and the case is lowered, so " .JPG" is stored as
		// "jpg". An entry left blank is skipped.
		extension = extension.trim();
		if (extension.startsWith(".")) {
			extension = extension.substring(1);
		}
		if (extension.length() > 0) {
			extensions.add(extension.toLowerCase());
		}
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName();
		int pos = name.lastIndexOf(".");
		// pos > 0 rejects names with no dot, and also names whose only dot comes first, such as
		// ".txt".
		return pos > 0 && extensions.contains(name.substring(pos + 1).toLowerCase());
	}

	public String getDescription() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < extensions.size(); i++) {
			sb.append(i == 0 ? "*." : ";*.").append(extensions.get(i));
		}
		return sb.toString();
	}
}
