/* Stand-in for Dorado's designer: a kind of file, known by its extension. */
package com.bstek.designer.model;

public class FileType {
	private final String extName;

	private FileType(String extName) {
		this.extName = extName;
	}

	public static FileType getFileType(String extName) {
		return new FileType(extName);
	}

	public String getExtName() {
		return extName;
	}
}
