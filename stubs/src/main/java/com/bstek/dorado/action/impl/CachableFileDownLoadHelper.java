/* Stand-in for the Dorado 5 runtime: sends the file of a FileLoader, or 404 when it has none. */
package com.bstek.dorado.action.impl;

import com.bstek.dorado.common.fileloader.FileLoader;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CachableFileDownLoadHelper {
	public static void download(FileLoader loader, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		URL url = loader.getURL();
		if (url == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, loader.getFile());
			return;
		}
		URLConnection connection = url.openConnection();
		long modified = connection.getLastModified();
		if (modified > 0) {
			long since = request.getDateHeader("If-Modified-Since");
			if (since >= modified / 1000 * 1000) {
				response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
				return;
			}
			response.setDateHeader("Last-Modified", modified);
		}
		String type = request.getServletContext() == null ? null : request.getServletContext()
				.getMimeType(loader.getFile());
		response.setContentType(type != null ? type : contentType(loader.getFile()));
		InputStream in = connection.getInputStream();
		try {
			OutputStream out = response.getOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally {
			in.close();
		}
	}

	private static String contentType(String file) {
		String name = file.toLowerCase();
		if (name.endsWith(".html") || name.endsWith(".htm")) return "text/html;charset=UTF-8";
		if (name.endsWith(".css")) return "text/css;charset=UTF-8";
		if (name.endsWith(".js")) return "application/javascript;charset=UTF-8";
		if (name.endsWith(".jar")) return "application/java-archive";
		if (name.endsWith(".gif")) return "image/gif";
		if (name.endsWith(".png")) return "image/png";
		return "application/octet-stream";
	}
}
