/*
 * Checks the FCKEditor control and the fckeditor controller on the shared example server. The page
 * tests render either the sample view or a view built by ExampleHost.page. They take the part of
 * the page for one control id and compare its hidden input, editor iframe and decoded config
 * string. The other tests call the controller's loadResource, loadRes, connector and
 * uploadResource actions over HTTP. They check the status, content type, XML or script answer, and
 * the files left in the web root copy. The connector and upload tests each use their own baseDir,
 * so neither sees the other's files.
 */
package org.valvivik.framework.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLDecoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.PartSource;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.junit.Test;

/**
 * The FCKEditor control on a page, and the fckeditor controller's actions.
 */
public class FckeditorTest {

	/**
	 * Reads the value of the hidden input whose id is the control id plus ___Config. It takes the
	 * text after the marker up to the next double quote, turns &amp; back into &, then URL-decodes
	 * it. For example, SkinPath%3D%2Fx&amp;A%3D1 becomes SkinPath=/x&A=1.
	 */
	private static String config(String section, String id) throws Exception {
		String marker = "id=\"" + id + "___Config\" value=\"";
		int start = section.indexOf(marker) + marker.length();
		String value = section.substring(start, section.indexOf('"', start));
		return URLDecoder.decode(value.replace("&amp;", "&"), "UTF-8");
	}

	@Test
	public void editorShowsTheDatasetFieldWithItsConfig() throws Exception {
		String page = ExampleHost.text(ExampleHost.get("/sample.d"));
		String section = ChartsTest.section(page, "editor1");
		// The HTML held in the articles dataset's field appears entity-escaped in the hidden
		// input's value.
		assertTrue(section.contains("<input type=\"hidden\" id=\"editor1\" name=\"editor1\" value=\"&lt;p&gt;Hello from the &lt;b&gt;articles&lt;/b&gt; dataset.&lt;/p&gt;\">"));
		assertTrue(section.contains("<iframe id=\"editor1___Frame\" src=\"fckeditor.loadResource.d?resURL=editor/fckeditor.html?InstanceName=editor1\" width=\"640\" height=\"260\""));
		String config = config(section, "editor1");
		// Config entries are joined by &, so a trailing & checks the entry's whole value rather
		// than a prefix.
		assertTrue(config.contains("SkinPath=/fckeditor.loadRes.d?res=editor/skins/default/&"));
		assertTrue(config.contains("ImageUploadURL=fckeditor.uploadResource.d?Type=Image&baseDir=userfiles&"));
		assertTrue(config.contains("LinkBrowserURL=fckeditor.loadResource.d?resURL=editor/filemanager/browser/default/browser.html?baseDir=userfiles&Connector=/fckeditor.connector.d"));
		// When the control does not switch image upload off, ImageUpload=false is absent from the
		// config.
		assertFalse(config.contains("ImageUpload=false"));
		// The page script creates the control, binds it to the articles dataset's content field
		// and sets tag to null when none is given.
		assertTrue(page.contains("var __t=__createControl(\"FCKEditor\",\"editor1\");\n__t.dataset=__getDataset(\"articles\");\n__t.field=\"content\";\n__t.tag=null;\n"));
	}

	@Test
	public void setValueAndDisabledFeatures() throws Exception {
		// Builds one bound editor that sets a value, a toolbar, full-page mode, two switched-off
		// features and an onChange event, plus an unbound editor with only a value.
		String page = ExampleHost.page("<Control id=\"ed\" type=\"FCKEditor\" dataset=\"articles\" field=\"content\""
				+ " value=\"&lt;i&gt;set&lt;/i&gt;\" imageUpload=\"false\" linkBrowser=\"false\" fullPage=\"true\" toolbarSet=\"Basic\">"
				+ "<Event name=\"onChange\">changed(control);</Event></Control>"
				+ "<Control id=\"unbound\" type=\"FCKEditor\" value=\"plain\"/>");
		assertTrue(ChartsTest.section(page, "unbound").contains("value=\"plain\""));
		String section = ChartsTest.section(page, "ed");
		// The explicit value attribute is written into the hidden input even though this editor is
		// also bound to a dataset field.
		assertTrue(section.contains("value=\"&lt;i&gt;set&lt;/i&gt;\""));
		// toolbarSet appears as Toolbar in the iframe URL, where & is written as &amp;.
		assertTrue(section.contains("InstanceName=ed&amp;Toolbar=Basic\""));
		String config = config(section, "ed");
		assertTrue(config.contains("&ImageUpload=false&"));
		assertTrue(config.contains("&LinkBrowser=false&"));
		assertTrue(config.contains("&FullPage=true&"));
		// Only the features that were switched off appear; FlashUpload was not set, so
		// FlashUpload=false must not appear.
		assertFalse(config.contains("FlashUpload=false"));
		// The Event element's body becomes the onChange function, which takes control as its
		// argument.
		assertTrue(page.contains("__t.onChange=function(control){changed(control);"));
	}

	@Test
	public void loadResourceServesTheEditorPage() throws Exception {
		HttpURLConnection c = ExampleHost.get("/fckeditor.loadResource.d?resURL=editor/fckeditor.html?InstanceName=ed");
		assertEquals(200, c.getResponseCode());
		assertTrue(ExampleHost.text(c).contains("InstanceName"));
		// An editor resource that does not exist answers 404.
		assertEquals(404, ExampleHost.get("/fckeditor.loadResource.d?resURL=editor/none.html").getResponseCode());
	}

	@Test
	public void loadResFindsASkinFileInTheCurrentSkin() throws Exception {
		ExampleHost.text(ExampleHost.get("/sample.d"));
		// A file of the silver skin must come back with 200 and a text/css content type.
		HttpURLConnection c = ExampleHost.get("/fckeditor.loadRes.d?res=editor/skins/silver/fck_editor.css");
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getContentType().startsWith("text/css"));
	}

	@Test
	public void connectorListsAndCreatesFolders() throws Exception {
		// All commands share this prefix and differ only in Command and its arguments. Per the url
		// checked below, folders and files live under connectortest/Image in the web root copy.
		String query = "/fckeditor.connector.d?Type=Image&CurrentFolder=/&baseDir=connectortest&Command=";
		// Error number 0 means the folder was created; the same request again must answer 101
		// since photos now exists.
		assertTrue(ExampleHost.text(ExampleHost.get(query + "CreateFolder&NewFolderName=photos")).contains("<Error number=\"0\" />"));
		assertTrue(ExampleHost.text(ExampleHost.get(query + "CreateFolder&NewFolderName=photos")).contains("<Error number=\"101\" />"));
		// The file is made directly on disk so the listing has one file to report; its size is 0
		// because createNewFile makes it empty.
		new File(ExampleHost.webRoot(), "connectortest/Image/a.png").createNewFile();
		String list = ExampleHost.text(ExampleHost.get(query + "GetFoldersAndFiles"));
		assertTrue(list.contains("<CurrentFolder path=\"/\" url=\"/connectortest/Image/\" />"));
		assertTrue(list.contains("<Folders><Folder name=\"photos\" /></Folders><Files><File name=\"a.png\" size=\"0\" /></Files>"));
		String folders = ExampleHost.text(ExampleHost.get(query + "GetFolders"));
		// GetFolders reports folders only, with no Files element.
		assertTrue(folders.contains("<Folder name=\"photos\" />") && !folders.contains("<Files>"));
	}

	@Test
	public void uploadStoresTheFileAndRenamesADuplicate() throws Exception {
		// The first upload keeps its name and reports 0. The second upload has the same name, is
		// stored as pic[0].png, and reports 201 together with the new name.
		assertEquals("window.parent.OnUploadCompleted(0,'/uploadtest/Image/pic.png','pic.png','');", upload());
		assertEquals("window.parent.OnUploadCompleted(201,'/uploadtest/Image/pic[0].png','pic[0].png','');", upload());
		// The stored file has 3 bytes, the length of the content that upload sends.
		assertEquals(3, new File(ExampleHost.webRoot(), "uploadtest/Image/pic[0].png").length());
	}

	/**
	 * Posts a three-byte pic.png as the multipart field NewFile. It returns the script body of the
	 * answer, the text between the first '>' and the last </script>.
	 */
	private static String upload() throws Exception {
		PostMethod post = new PostMethod(ExampleHost.url("/fckeditor.uploadResource.d?Type=Image&baseDir=uploadtest"));
		PartSource source = new ByteArrayPartSource("pic.png", new byte[] { 1, 2, 3 });
		post.setRequestEntity(new MultipartRequestEntity(new Part[] { new FilePart("NewFile", source) }, post.getParams()));
		assertEquals(200, new HttpClient().executeMethod(post));
		String answer = post.getResponseBodyAsString();
		return answer.substring(answer.indexOf('>') + 1, answer.lastIndexOf("</script>"));
	}
}
