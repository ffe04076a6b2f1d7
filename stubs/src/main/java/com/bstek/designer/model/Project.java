/* Stand-in for Dorado's designer: a project folder with its source folder (src/main/java, else src). */
package com.bstek.designer.model;

import java.io.File;
import java.util.Observable;

public class Project extends Observable {
	private final File folder;

	public Project(File folder) {
		this.folder = folder;
	}

	public FileInfo getSourceFileInfo() {
		File maven = new File(folder, "src/main/java");
		return new FileInfo(maven.isDirectory() ? maven : new File(folder, "src"));
	}

	/** The designer would show the file in an editor; this one says which file it opens. */
	public void openDocument(FileInfo fileInfo, boolean activate) {
		System.out.println("open " + fileInfo.getFile().getAbsolutePath());
	}

	public void setChanged() {
		super.setChanged();
	}
}
