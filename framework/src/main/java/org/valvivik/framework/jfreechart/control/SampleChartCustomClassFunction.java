/*
 * Runs from the designer's property inspector for a chart node's customClass attribute. When the
 * attribute has a value, the matching Java source is looked up under the project's source root and
 * opened. When it is empty, the user is asked whether to create one. On yes, a file named after
 * the control file is created beside it, its class name is written back to the node, and the
 * project's observers are notified.
 */
package org.valvivik.framework.jfreechart.control;

import com.bstek.designer.inspector.DynamicFunction;
import com.bstek.designer.inspector.PropertyInspector;
import com.bstek.designer.model.Document;
import com.bstek.designer.model.FileInfo;
import com.bstek.designer.model.FileType;
import com.bstek.designer.model.Project;
import com.bstek.dorado.utils.StringHelper;
import com.bstek.dorado.utils.xml.XmlNode;

import javax.swing.JOptionPane;

public class SampleChartCustomClassFunction extends DynamicFunction {

	/**
	 * Returns false only when the user declines; a source file that cannot be found or a creation
	 * that fails still returns true.
	 */
	public boolean execute(PropertyInspector inspector, XmlNode node) {
		Document document = inspector.getDocument();
        Project p = document.getProject();
		FileInfo ctlFileInfo = document.getFileInfo();
		FileType fileType = FileType.getFileType("java");

		String customClass = node.getAttribute("customClass");
		if (StringHelper.isNotEmpty(customClass)) {
			// open class file in ide
			customClass = customClass.replace('.', '/') + "."
					+ fileType.getExtName();
			FileInfo javaFileInfo = p.getSourceFileInfo().findChild(customClass);
			if (javaFileInfo != null) {
				p.openDocument(javaFileInfo, true);
			}
		}
		// if customClass property is null
		else {
			int num = JOptionPane.showConfirmDialog(null,
					"No custom chart class found! Create it now?",
					"Confirmation",	 JOptionPane.YES_NO_OPTION);
			if (num != JOptionPane.YES_OPTION) {
				return false;
			}
			// The new class name is the control file's text with CustomClass appended, and the
			// file goes in that file's parent folder.
			ChartClassCreateFileHandler handler = new ChartClassCreateFileHandler(ctlFileInfo.getText() +"CustomClass");
			FileInfo fileInfo = handler.createNewFile(p,ctlFileInfo.getParent(), fileType);
			if (fileInfo != null) {
				String className = null;
				String packageName = handler.getPackageName();
				// With no package the bare file text is the class name; otherwise the package and
				// the name are joined with a dot.
				if (StringHelper.isEmpty(packageName)) {
					className = fileInfo.getText();
				} else {
					className = packageName + "." + fileInfo.getText();
				}
				inspector.setNodeProperty(node, "customClass", className);
			}
			if (fileInfo != null) {
				// update dorado project tree
				p.setChanged();
				p.notifyObservers();
			}
		}
		return true;

	}

}
