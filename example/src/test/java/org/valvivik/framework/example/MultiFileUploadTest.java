/*
 * Covers multi-file upload end to end on the shared example server. The tests check the applet tag
 * that the AppletUploader control writes, the jars served by loadRes, the upload action with
 * relative and absolute store folders, and the applet-side ProgressThread posting a real file.
 * post builds the multipart request: an escaped storeFolder, the absoluteStoreFolder flag, and one
 * part per file whose field name is the escaped file name. upload also requires status 200 and
 * returns the answer, a list of stored names each followed by ';'. The tests check both that
 * answer and the files left on disk.
 */
package org.valvivik.framework.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bstek.dorado.utils.codec.EscapeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.junit.Test;
import org.valvivik.framework.multifileupload.applet.FileTableModel;
import org.valvivik.framework.multifileupload.applet.ProgressThread;
import org.valvivik.framework.multifileupload.applet.RowDataBean;

/**
 * The AppletUploader tag, the jars it lists, the upload controller, and the applet's upload thread.
 */
public class MultiFileUploadTest {

	@Test
	public void uploaderWritesTheAppletTag() throws Exception {
		String tag = ChartsTest.section(ExampleHost.text(ExampleHost.get("/sample.d")), "uploader1");
		String res = "/processUploadDataController.loadRes.d?res=";
		assertTrue(tag.contains("<PARAM NAME = CODE VALUE = \"org.valvivik.framework.multifileupload.applet.UploadFileApplet.class\" />"));
		// The ARCHIVE list names six jars in this exact order, each behind the loadRes URL.
		assertTrue(tag.contains("<PARAM NAME = ARCHIVE VALUE = \"" + res + "commons-httpclient-3.1.jar," + res
				+ "multifileupload-applet.jar," + res + "dt.jar," + res + "commons-logging.jar," + res
				+ "commons-codec-1.3.jar," + res + "dorado-codec.jar\" />"));
		String port = ExampleHost.url("/").replaceAll(".*:(\\d+)/", "$1");
		assertTrue(tag.matches("(?s).*<param name = \"hostURL\" value = \"http://[\\d.:]+:" + port
				+ "/processUploadDataController.upload.d\"/>.*"));
		assertTrue(tag.contains("<param name = \"storeFolder\" value = \"uploads\"/>"));
		assertTrue(tag.contains("<param name = \"allowDirectory\" value = \"true\"/>"));
		assertTrue(tag.contains("WIDTH = \"420\" HEIGHT = \"240\""));
	}

	@Test
	public void loadResServesTheListedJars() throws Exception {
		String[] jars = { "commons-httpclient-3.1.jar", "multifileupload-applet.jar", "commons-logging.jar",
				"commons-codec-1.3.jar", "dorado-codec.jar" };
		for (int i = 0; i < jars.length; i++) {
			HttpURLConnection c = ExampleHost.get("/processUploadDataController.loadRes.d?res=" + jars[i]);
			assertEquals(jars[i], 200, c.getResponseCode());
			byte[] jar = ExampleHost.bytes(c);
			// Jar files are zip archives, which begin with the bytes PK.
			assertTrue(jar[0] == 'P' && jar[1] == 'K');
		}
		// dt.jar is listed in ARCHIVE, yet loadRes answers 404 for it.
		assertEquals(404, ExampleHost.get("/processUploadDataController.loadRes.d?res=dt.jar").getResponseCode());
	}

	private static String upload(String storeFolder, boolean absolute, String[] names) throws Exception {
		PostMethod post = post(storeFolder, absolute, names);
		assertEquals(200, post.getStatusCode());
		return post.getResponseBodyAsString();
	}

	private static PostMethod post(String storeFolder, boolean absolute, String[] names) throws Exception {
		PostMethod post = new PostMethod(ExampleHost.url("/processUploadDataController.upload.d"));
		// The two form fields come first, followed by one file part per name, so the array has
		// names.length + 2 slots.
		Part[] parts = new Part[names.length + 2];
		parts[0] = new StringPart("storeFolder", EscapeUtils.escape(storeFolder));
		parts[1] = new StringPart("absoluteStoreFolder", String.valueOf(absolute));
		for (int i = 0; i < names.length; i++) {
			// Each file's content is its own name in UTF-8, which lets a test compare a stored
			// file's content with its name.
			parts[i + 2] = new FilePart(EscapeUtils.escape(names[i]), new ByteArrayPartSource(names[i], names[i].getBytes("UTF-8")));
		}
		post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
		// The status is not checked here, so callers can assert error codes such as 403 or 500.
		new HttpClient().executeMethod(post);
		return post;
	}

	@Test
	public void uploadIntoAFolderOfTheWebRootRenamingDuplicates() throws Exception {
		assertEquals("a.txt;报告.doc;", upload("store/relative", false, new String[] { "a.txt", "报告.doc" }));
		// A second a.txt becomes a[0].txt. A name without an extension takes the suffix at its
		// end, and a duplicate within one request is renamed as well.
		assertEquals("a[0].txt;README;README[0];", upload("store/relative", false, new String[] { "a.txt", "README", "README" }));
		File folder = new File(ExampleHost.webRoot(), "store/relative");
		assertEquals("报告.doc", new String(Files.readAllBytes(new File(folder, "报告.doc").toPath()), "UTF-8"));
		assertTrue(new File(folder, "a[0].txt").isFile());
		// A store folder whose path runs through the existing file a.txt gives 500.
		assertEquals(500, post("store/relative/a.txt", false, new String[] { "b.txt" }).getStatusCode());
	}

	@Test
	public void uploadIntoAnAbsoluteFolderSkippingNamesThatLeaveIt() throws Exception {
		File folder = Files.createTempDirectory("uploads").toFile();
		// An absolute folder is refused with 403 and nothing is created there until a page
		// declares an AppletUploader with that folder.
		assertEquals(403, post(folder.getAbsolutePath() + "/in", true, new String[] { "b.txt" }).getStatusCode());
		assertFalse(new File(folder, "in").exists());
		ExampleHost.page("<Control id=\"up\" type=\"AppletUploader\" absoluteStoreFolder=\"true\" storeFolder=\""
				+ folder.getAbsolutePath() + "/in\"/>");
		// ../escaped.txt would land outside the store folder, so it must be left out of the answer
		// and never written.
		String answer = upload(folder.getAbsolutePath() + "/in", true, new String[] { "b.txt", "../escaped.txt" });
		assertEquals("b.txt;", answer);
		assertTrue(new File(folder, "in/b.txt").isFile());
		assertFalse(new File(folder, "escaped.txt").exists());
	}

	@Test
	public void progressThreadUploadsARowAndHandsTheAnswerToThePage() throws Exception {
		File dir = Files.createTempDirectory("row").toFile();
		File file = new File(dir, "row.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("row data".getBytes("UTF-8"));
		out.close();
		RowDataBean row = new RowDataBean();
		// The row data holds the file's folder and a byte count starting at 0; status 1 is set
		// before the upload and 2 is expected after it.
		row.setData(new Object[] { dir.getAbsolutePath(), new Long(0) });
		row.setStatus(1);
		List rows = new ArrayList(Arrays.asList(new Object[] { row }));
		JTable table = new JTable(new FileTableModel(new String[] { "file", "progress" }, rows));
		JLabel label = new JLabel();
		StringBuffer answers = new StringBuffer();
		PrintStream console = System.out;
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		// ProgressThread passes the server's answer to the page by printing it, so System.out is
		// captured as UTF-8 and restored in finally.
		System.setOut(new PrintStream(page, true, "UTF-8"));
		try {
			// run is called directly, so the upload happens on this thread and is complete when
			// the call returns; the false flag makes the progress folder relative.
			new ProgressThread(label, ExampleHost.url("/processUploadDataController.upload.d"), Arrays.asList(new File[] { file }),
					"progress", "false", table, 0, null, answers).run();
		} finally {
			System.setOut(console);
		}
		assertEquals(2, row.getStatus());
		// 8 is the byte length of "row data", so the row must record every byte that was sent.
		assertEquals(8L, ((Long) row.getData()[1]).longValue());
		assertEquals("所有文件/文件夹上传完成", label.getText());
		assertTrue(page.toString("UTF-8").contains("fileNameList"));
		assertTrue(page.toString("UTF-8").contains("row.txt;"));
		// Because the store folder is relative, the file lands in the progress folder of the web
		// root copy.
		assertTrue(new File(ExampleHost.webRoot(), "progress/row.txt").isFile());
	}
}
