/*
 * Tests the JasperreportsCommand through the form it renders. form reads the action and the hidden
 * inputs for a command id from the sample page and turns them into a URL-encoded body. The tests
 * post that body to the controller the way the button would. Answers are checked by content type
 * and content. For PDFs, pageText inflates the content streams so that text drawn on a page can be
 * searched. A report file that does not exist must give 404.
 */
package org.valvivik.framework.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import org.junit.Test;

/**
 * The JasperreportsCommand's button posts its parameters to the jasperresports controller.
 */
public class JasperreportsTest {

	/** the form that the command's button submits */
	private static String[] form(String id) throws Exception {
		// Takes the first action attribute in the command's section and joins every hidden input
		// as name=value, in page order, with & between them. Values are copied as written in the
		// HTML, with no encoding, so inputs a=1 and b=2 give {action, "a=1&b=2"}.
		String section = ChartsTest.section(ExampleHost.text(ExampleHost.get("/sample.d")), id);
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(section);
		assertTrue(action.find());
		StringBuffer form = new StringBuffer();
		Matcher input = Pattern.compile("<input type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\">").matcher(section);
		while (input.find()) {
			form.append(form.length() == 0 ? "" : "&").append(input.group(1)).append('=').append(input.group(2));
		}
		return new String[] { action.group(1), form.toString() };
	}

	@Test
	public void pdfReport() throws Exception {
		String[] form = form("report1");
		assertEquals("/jasperresports.doradoJasperreports.d", form[0]);
		// The parameters come in the same order as the hidden inputs on the page.
		assertEquals("_dataSource=jdbc/sample&_jasperFile=reports/employees.jasper&_reportType=pdf", form[1]);
		HttpURLConnection answer = ExampleHost.post(form[0], form[1]);
		assertEquals("application/pdf", answer.getContentType());
		byte[] pdf = ExampleHost.bytes(answer);
		assertTrue(new String(pdf, "ISO-8859-1").startsWith("%PDF"));
		// (text)Tj is the PDF operator that draws a string, and it is only visible once the
		// streams are inflated.
		assertTrue(pageText(pdf).contains("(Carol Wang)Tj"));
	}

	@Test
	public void htmlReport() throws Exception {
		String[] form = form("reportHtml1");
		HttpURLConnection answer = ExampleHost.post(form[0], form[1]);
		// Spaces are removed, so both "text/html; charset=utf-8" and "text/html;charset=utf-8"
		// match.
		assertEquals("text/html;charset=utf-8", answer.getContentType().replace(" ", ""));
		String html = ExampleHost.text(answer);
		assertTrue(html.contains("David Zhang") && html.contains("Research"));
	}

	@Test
	public void missingReportFile() throws Exception {
		HttpURLConnection answer = ExampleHost.post("/jasperresports.doradoJasperreports.d",
				"_jasperFile=reports/none.jasper&_reportType=pdf&_dataSource=jdbc/sample");
		assertEquals(404, answer.getResponseCode());
	}

	/** the inflated content streams of a PDF */
	private static String pageText(byte[] pdf) throws Exception {
		// ISO-8859-1 maps each byte to exactly one char, so the regex can cut raw stream bytes and
		// getBytes restores them unchanged.
		String raw = new String(pdf, "ISO-8859-1");
		StringBuffer text = new StringBuffer();
		// Lazily matches from each stream keyword and its line end to the next endstream. Any
		// trailing newline in the captured data is left unread once the inflater reports it has
		// finished.
		Matcher stream = Pattern.compile("(?s)stream\r?\n(.*?)endstream").matcher(raw);
		while (stream.find()) {
			Inflater inflater = new Inflater();
			inflater.setInput(stream.group(1).getBytes("ISO-8859-1"));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			try {
				while (!inflater.finished()) {
					int n = inflater.inflate(buffer);
					// No output while more input is needed means the data ended before the deflate
					// stream did; the output gathered so far is kept.
					if (n == 0 && inflater.needsInput()) {
						break;
					}
					out.write(buffer, 0, n);
				}
			} catch (java.util.zip.DataFormatException notFlate) {
				// A stream that is not valid deflate data is skipped, and its partial output is
				// dropped.
				continue;
			}
			text.append(out.toString("ISO-8859-1"));
		}
		return text.toString();
	}
}
