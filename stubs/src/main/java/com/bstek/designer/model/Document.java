/* Stand-in for Dorado's designer: a file opened in the designer. */
package com.bstek.designer.model;

public class Document {
	private final Project project;
	private final FileInfo fileInfo;

	public Document(Project project, FileInfo fileInfo) {
		this.project = project;
		this.fileInfo = fileInfo;
	}

	public Project getProject() {
		return project;
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}
}
