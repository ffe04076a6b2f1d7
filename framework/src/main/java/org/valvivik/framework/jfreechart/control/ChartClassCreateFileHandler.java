/*
 * Creates chart Java classes in the designer from one fixed code template, and sets the "execute"
 * option to false before the base handler picks the new file's name.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.designer.impl.java.SimpleJavaCreateFileHandler;
import com.bstek.designer.model.FileInfo;
import com.bstek.designer.model.FileType;
import com.bstek.designer.model.Project;

public class ChartClassCreateFileHandler extends SimpleJavaCreateFileHandler {

	public ChartClassCreateFileHandler(String className) {
		this.className = className;
	}

	@Override
	protected String getTemplate(FileType fileType) {
		// The file type is ignored, so every file built by this handler uses this one template.
		return "chart-custom-java.codetemplate";
	}

	
	
	@Override
	protected String getNewFileName(Project project, FileInfo fileInfo,
			FileType fileType) {
		// "execute" is set to "false" on every call, before the base class computes the name.
		options.add("execute", Boolean.toString(false));
		return super.getNewFileName(project, fileInfo, fileType);
	}

}
