/*
 * Exercises the designer-side chart plug-ins against a real view. Before every test, project()
 * builds a fresh temporary project whose source folder holds a copy of webapp/sample.view.xml, and
 * wraps that copy in an XmlBasedDocument. Each test then drives the list editor, the custom-class
 * function or the class-creating handler on nodes of that document. Because the project, folder
 * and document are rebuilt each time, a test may edit nodes or add files without the next test
 * seeing them.
 */
package org.valvivik.framework.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bstek.designer.impl.xml.XmlBasedDocument;
import com.bstek.designer.inspector.PropertyInspector;
import com.bstek.designer.inspector.TableCellValue;
import com.bstek.designer.model.FileInfo;
import com.bstek.designer.model.FileType;
import com.bstek.designer.model.Project;
import com.bstek.dorado.utils.xml.XmlNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.valvivik.framework.jfreechart.control.ChartClassCreateFileHandler;
import org.valvivik.framework.jfreechart.control.ChartControlListEditor;
import org.valvivik.framework.jfreechart.control.SampleChartCustomClassFunction;

/**
 * The chart plug-ins of the designer, on a copy of the example view in a project's source folder.
 */
public class DesignerPluginsTest {
	private Project project;
	private File views;
	private XmlBasedDocument document;

	@Before
	public void project() throws Exception {
		// A new temporary directory per test keeps files such as Existing.java from leaking into
		// other tests.
		File folder = Files.createTempDirectory("project").toFile();
		// The view sits under src/ in a package path, which is where the handler test expects to
		// read its package name from.
		views = new File(folder, "src/com/acme/views");
		views.mkdirs();
		File view = new File(views, "sample.view.xml");
		// The source path is relative to the working directory, so the tests must run from the
		// example module; Files.copy throws if the file is not there.
		Files.copy(new File("webapp/sample.view.xml").toPath(), view.toPath());
		project = new Project(folder);
		document = new XmlBasedDocument(project, new FileInfo(view));
	}

	/**
	 * Scans only the Control children of the root's Controls node and returns the first one whose
	 * id matches. An unknown id throws IllegalArgumentException carrying that id, so a test fails
	 * at once instead of working on null.
	 */
	private XmlNode control(String id) {
		XmlNode[] controls = document.getXmlDoc().getRootNode().getNodesByXPath("Controls/Control");
		for (int i = 0; i < controls.length; i++) {
			if (id.equals(controls[i].getAttribute("id"))) {
				return controls[i];
			}
		}
		throw new IllegalArgumentException(id);
	}

	@Test
	public void listEditorOffersTheOtherCharts() throws Exception {
		ChartControlListEditor editor = new ChartControlListEditor();
		editor.initEditor(new PropertyInspector(document));
		// Binds the editor to the chartId attribute of the second child of combinedCategory1, as a
		// property-inspector cell would.
		editor.setTableCellValue(new TableCellValue(document, control("combinedCategory1").getChildren()[1], "chartId"));
		List items = new ArrayList();
		for (int i = 0; i < editor.getItemCount(); i++) {
			items.add(editor.getItemAt(i));
		}
		// The list must start with a null item and hold 16 entries in all, so there are 15 chart
		// ids besides the null.
		assertEquals(null, items.get(0));
		assertEquals(16, items.size());
		assertTrue(items.contains("bar1") && items.contains("meter1") && items.contains("multiAxis1"));
		// Expects the combined chart that owns the property to be left out, along with controls of
		// other types such as the editor and the uploader.
		assertTrue(!items.contains("combinedCategory1") && !items.contains("editor1") && !items.contains("uploader1"));
		assertEquals("line1", editor.getSelectedItem());
	}

	@Test
	public void customClassFunctionOpensAnExistingClass() throws Exception {
		File existing = new File(views, "Existing.java");
		existing.createNewFile();
		XmlNode bar = control("bar1");
		bar.setAttribute("customClass", "com.acme.views.Existing");
		// The function's effect is seen only through what it prints, so System.out is swapped for
		// a buffer and restored in finally even if execute throws.
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		boolean done;
		try {
			done = new SampleChartCustomClassFunction().execute(new PropertyInspector(document), bar);
		} finally {
			System.setOut(console);
		}
		assertTrue(done);
		// The class name resolves to the Existing.java file made in the views folder; trim drops
		// the line terminator after the printed path.
		assertEquals("open " + existing.getAbsolutePath(), out.toString().trim());
	}

	@Test
	public void handlerCreatesTheClassFromTheTemplate() throws Exception {
		ChartClassCreateFileHandler handler = new ChartClassCreateFileHandler("sampleCustomClass");
		// The handler takes its package from the folder path below src. The name given to the
		// constructor becomes both the file's text and the class name in the source.
		FileInfo created = handler.createNewFile(project, new FileInfo(views), FileType.getFileType("java"));
		assertEquals("com.acme.views", handler.getPackageName());
		assertEquals("sampleCustomClass", created.getText());
		String source = new String(Files.readAllBytes(created.getFile().toPath()), "UTF-8");
		assertTrue(source.startsWith("package com.acme.views;"));
		assertTrue(source.contains("public class sampleCustomClass {"));
		assertTrue(source.contains("public void execute(JFreeChart chart) {"));
	}
}
