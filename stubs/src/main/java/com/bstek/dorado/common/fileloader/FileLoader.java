/* Stand-in for the Dorado 5 runtime: loads one file from the class path. */
package com.bstek.dorado.common.fileloader;

import java.io.InputStream;
import java.net.URL;

public class FileLoader {
	private String file;

	public void setFile(String file) {
		this.file = file;
	}

	public String getFile() {
		return file;
	}

	/** null when no such resource exists */
	public URL getURL() {
		if (file == null || file.indexOf("..") >= 0) {
			return null;
		}
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = FileLoader.class.getClassLoader();
		}
		String path = file.startsWith("/") ? file.substring(1) : file;
		URL url = loader.getResource(path);
		// a folder is not a file
		if (url != null && url.getPath().endsWith("/")) {
			return null;
		}
		return url;
	}

	public InputStream getInputStream() throws java.io.IOException {
		URL url = getURL();
		return url == null ? null : url.openStream();
	}
}
