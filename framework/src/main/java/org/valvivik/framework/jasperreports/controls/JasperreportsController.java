/*
 * Fills a compiled report file found under the web root, using a connection from a JNDI data
 * source, and streams the result to the response as HTML or PDF.
 */
package org.valvivik.framework.jasperreports.controls;

import com.bstek.dorado.action.Action;
import com.bstek.dorado.action.Controller;
import com.bstek.dorado.action.mapping.ActionForward;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;

/**
 * JasperreportsCommand 的控制器，url： /jasperresports.doradoJasperreports.d
 */
public class JasperreportsController extends Controller {

	/**
	 * 用 JNDI 中名为 _dataSource 的数据源填充 _jasperFile（web 根目录下已编译的报表），按 _reportType 输出：
	 * html，或 pdf（为空时也输出 pdf）。
	 */
	public ActionForward doDoradoJasperreports(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		String jasperFile = request.getParameter("_jasperFile");
		String reportType = request.getParameter("_reportType");
		String dataSource = request.getParameter("_dataSource");
		// A missing _jasperFile, an unmapped path or a path that is not a regular file gives 404
		// before any lookup or database work.
		String path = jasperFile == null ? null : request.getSession().getServletContext()
				.getRealPath(jasperFile);
		if (path == null || !new File(path).isFile()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "Report not found: " + jasperFile);
			return null;
		}
		DataSource ds = (DataSource) new InitialContext().lookup(dataSource);
		Connection conn = ds.getConnection();
		JasperPrint print;
		// The connection is closed as soon as filling ends, even on failure, because the export
		// works only on the filled JasperPrint.
		try {
			// An empty parameter map is passed, so the report receives no parameters.
			print = JasperFillManager.fillReport(path, new HashMap(), conn);
		} finally {
			conn.close();
		}
		// Only html, in any letter case, selects HTML; any other value, or none, gives PDF.
		if ("html".equalsIgnoreCase(reportType)) {
			response.setCharacterEncoding("utf-8");
			response.setContentType("text/html;charset=utf-8");
			HtmlExporter exporter = new HtmlExporter();
			exporter.setExporterInput(new SimpleExporterInput(print));
			// HTML is written through the character writer and PDF through the byte stream, so
			// each branch uses only one of the two.
			exporter.setExporterOutput(new SimpleHtmlExporterOutput(response.getWriter()));
			exporter.exportReport();
		} else {
			response.setContentType("application/pdf");
			JasperExportManager.exportReportToPdfStream(print, response.getOutputStream());
		}
		return null;
	}
}
