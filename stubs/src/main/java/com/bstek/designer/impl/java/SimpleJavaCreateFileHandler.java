/*
 * Stand-in for Dorado's designer: creates a Java source file from a code template. The template,
 * named by getTemplate, is read from the class path beside the subclass; ${package} (the whole
 * package line), ${className} and ${<option>} are filled in.
 */
package com.bstek.designer.impl.java;

import com.bstek.designer.model.FileInfo;
import com.bstek.designer.model.FileType;
import com.bstek.designer.model.Project;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class SimpleJavaCreateFileHandler {
	protected String className;
	protected Options options = new Options();
	private String packageName;

	protected abstract String getTemplate(FileType fileType);

	protected String getNewFileName(Project project, FileInfo fileInfo, FileType fileType) {
		return className + "." + fileType.getExtName();
	}

	/** the package of the last created file, "" in the default package */
	public String getPackageName() {
		return packageName;
	}

	/** Writes the new file into folder; null when a file of that name is there already. */
	public FileInfo createNewFile(Project project, FileInfo folder, FileType fileType) {
		try {
			File source = project.getSourceFileInfo().getFile().getCanonicalFile();
			File dir = folder.getFile().getCanonicalFile();
			String relative = dir.getPath().equals(source.getPath()) ? "" : dir.getPath()
					.substring(source.getPath().length() + 1);
			packageName = relative.replace(File.separatorChar, '.');
			File file = new File(dir, getNewFileName(project, folder, fileType));
			if (file.exists()) {
				return null;
			}
			String text = readTemplate(getTemplate(fileType));
			text = text.replace("${package}", packageName.length() == 0 ? "" : "package "
					+ packageName + ";");
			text = text.replace("${className}", className);
			for (Iterator it = options.values.keySet().iterator(); it.hasNext();) {
				String name = (String) it.next();
				text = text.replace("${" + name + "}", (String) options.values.get(name));
			}
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return new FileInfo(file);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String readTemplate(String name) throws Exception {
		InputStream in = getClass().getResourceAsStream(name);
		if (in == null) {
			throw new IllegalStateException("No template " + name + " beside " + getClass().getName());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	/** values for the template's ${<name>} places */
	public static class Options {
		private final Map values = new LinkedHashMap();

		public void add(String name, String value) {
			values.put(name, value);
		}
	}
}
