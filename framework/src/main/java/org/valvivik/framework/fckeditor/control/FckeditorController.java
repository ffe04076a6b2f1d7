/*
 * Serves the editor's own files from the classpath and backs its file browser and upload dialog
 * with folders on disk. Resource requests pass through download, which refuses any path with a ..
 * segment and hands a classpath loader rooted at RES_BASE_PATH to a download helper. Connector and
 * upload both resolve <web root>/<baseDir>/<Type> through getTypeFolder and check every target
 * with isInsideFolder before touching the disk. Connector answers are XML, and upload answers are
 * a script calling the parent window's OnUploadCompleted.
 */
package org.valvivik.framework.fckeditor.control;

import com.bstek.dorado.action.Action;
import com.bstek.dorado.action.Controller;
import com.bstek.dorado.action.impl.CachableFileDownLoadHelper;
import com.bstek.dorado.action.mapping.ActionForward;
import com.bstek.dorado.common.fileloader.FileLoader;
import com.bstek.dorado.common.fileloader.FileLoaderFactory;
import com.bstek.dorado.utils.http.RequestHelper;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;

/**
 * FCKeditor 的控制器，提供四个远程方法：
 * /fckeditor.loadResource.d、/fckeditor.loadRes.d 装载编辑器的文件，
 * /fckeditor.connector.d 供文件浏览器列出、新建文件夹，/fckeditor.uploadResource.d 保存上传的文件。
 */
public class FckeditorController extends Controller {
	/**
	 * 当前使用的皮肤名，由 DoradoFCKEditorOutputter 设置
	 */
	public static String skinDir;

	private static final String RES_BASE_PATH = "org/valvivik/framework/fckeditor/res/";

	/**
	 * 装载编辑器文件，url： /fckeditor.loadResource.d?resURL=
	 */
	public ActionForward doLoadResource(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		String res = new RequestHelper(request).getParameter("resURL");
		// 编辑器页面的参数跟在 resURL 之后，如 editor/fckeditor.html?InstanceName=...
		int pos = res.indexOf("?");
		if (pos >= 0) {
			res = res.substring(0, pos);
		}
		download(res, request, response);
		return null;
	}

	/**
	 * 装载皮肤等文件，url： /fckeditor.loadRes.d?res=
	 */
	public ActionForward doLoadRes(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		String res = new RequestHelper(request).getParameter("res");
		// 按路径找不到的皮肤文件到 skinDir 所指的皮肤中查找
		if (!exists(res) && skinDir != null && res.indexOf("skins/") >= 0) {
			// Only the last path segment is kept, e.g. with skinDir silver,
			// editor/skins/default/fck_editor.css becomes editor/skins/silver/fck_editor.css.
			res = "editor/skins/" + skinDir + "/" + res.substring(res.lastIndexOf("/") + 1);
		}
		download(res, request, response);
		return null;
	}

	private boolean exists(String res) {
		// A resource exists when the classpath loader resolves a URL for it.
		return loader(res).getURL() != null;
	}

	private void download(String res, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// 只装载 RES_BASE_PATH 之内的文件
		if (("/" + res.replace('\\', '/') + "/").indexOf("/../") >= 0) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		CachableFileDownLoadHelper.download(loader(res), request, response);
	}

	private FileLoader loader(String res) {
		FileLoader fileLoader = FileLoaderFactory.createResourceLoader();
		// Dropping a leading slash makes /editor/x and editor/x map to the same resource.
		if (res.startsWith("/")) {
			res = res.substring(1);
		}
		fileLoader.setFile(RES_BASE_PATH + res);
		return fileLoader;
	}

	/**
	 * 文件浏览器的连接器，url： /fckeditor.connector.d?Command=&Type=&CurrentFolder=&baseDir=
	 * 支持 GetFolders、GetFoldersAndFiles、CreateFolder 三个命令。
	 */
	public ActionForward doConnector(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		String command = request.getParameter("Command");
		String type = getType(request);
		String currentFolder = request.getParameter("CurrentFolder");
		// A missing or empty CurrentFolder means the root of the type folder.
		if (currentFolder == null || currentFolder.length() == 0) {
			currentFolder = "/";
		}
		File typeDir = getTypeFolder(request, type);
		File dir = new File(typeDir, currentFolder);
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sb.append("<Connector command=\"").append(xml(command)).append("\" resourceType=\"")
				.append(xml(type)).append("\">");
		// A folder resolving outside typeDir, such as CurrentFolder /../../, yields error 1, and
		// nothing on disk is created or listed.
		if (!isInsideFolder(typeDir, dir)) {
			sb.append("<Error number=\"1\" text=\"Invalid folder\" />");
		} else {
			// The current folder is created on demand, so browsing a type folder that does not yet
			// exist gives empty lists.
			dir.mkdirs();
			// With context /app, baseDir upload, Type Image and CurrentFolder /pics/ the URL is
			// /app/upload/Image/pics/.
			String url = request.getContextPath() + "/" + getBaseDir(request) + "/" + type
					+ currentFolder;
			sb.append("<CurrentFolder path=\"").append(xml(currentFolder)).append("\" url=\"")
					.append(xml(url)).append("\" />");
			if ("GetFolders".equals(command) || "GetFoldersAndFiles".equals(command)) {
				File[] files = dir.listFiles();
				// Sorting by path lists folders and files in name order.
				Arrays.sort(files);
				sb.append("<Folders>");
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						sb.append("<Folder name=\"").append(xml(files[i].getName())).append("\" />");
					}
				}
				sb.append("</Folders>");
				if ("GetFoldersAndFiles".equals(command)) {
					sb.append("<Files>");
					for (int i = 0; i < files.length; i++) {
						if (files[i].isFile()) {
							// 大小以 KB 计
							sb.append("<File name=\"").append(xml(files[i].getName()))
									.append("\" size=\"").append((files[i].length() + 1023) / 1024)
									.append("\" />");
						}
					}
					sb.append("</Files>");
				}
			} else if ("CreateFolder".equals(command)) {
				sb.append("<Error number=\"").append(createFolder(dir,
						request.getParameter("NewFolderName"))).append("\" />");
			} else {
				sb.append("<Error number=\"1\" text=\"Unknown command\" />");
			}
		}
		sb.append("</Connector>");
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		response.getWriter().write(sb.toString());
		return null;
	}

	/**
	 * 返回编辑器约定的错误号：0 成功，101 已存在，102 名称无效，110 未知错误
	 */
	private int createFolder(File dir, String name) throws IOException {
		// Names with a slash, a backslash or a leading dot get 102, so the new folder is always a
		// direct child of dir.
		if (name == null || name.length() == 0 || name.indexOf("/") >= 0
				|| name.indexOf("\\") >= 0 || name.startsWith(".")) {
			return 102;
		}
		File newDir = new File(dir, name);
		if (newDir.exists()) {
			return 101;
		}
		return newDir.mkdir() ? 0 : 110;
	}

	/**
	 * 保存编辑器上传的文件，url： /fckeditor.uploadResource.d?Type=File|Image|Flash&baseDir=
	 */
	public ActionForward doUploadResource(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		String type = getType(request);
		File typeDir = getTypeFolder(request, type);
		typeDir.mkdirs();
		// 202 stays when the request has no file part, or when the first file part has an empty
		// name or would fall outside typeDir.
		int errorNumber = 202;
		String fileUrl = "";
		String fileName = "";
		DiskFileUpload diskFile = new DiskFileUpload();
		diskFile.setHeaderEncoding("utf-8");
		List items = diskFile.parseRequest(request);
		// Only the first file part is handled, since the loop breaks after it either way.
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			FileItem item = (FileItem) iter.next();
			if (item.isFormField()) {
				continue;
			}
			// 只取文件名，去掉客户端的路径
			fileName = new File(item.getName().replace('\\', '/')).getName();
			File newFile = new File(typeDir, fileName);
			if (fileName.length() == 0 || !isInsideFolder(typeDir, newFile)) {
				break;
			}
			errorNumber = 0;
			// 处理重复文件，自动重命名
			int pos = fileName.lastIndexOf(".");
			String name = pos > 0 ? fileName.substring(0, pos) : fileName;
			String ext = pos > 0 ? fileName.substring(pos) : "";
			// If a.png exists the file becomes a[0].png, then a[1].png, up to a[9999].png. A name
			// with no dot, or only a leading dot, keeps no separate extension.
			for (int i = 0; newFile.exists() && i < 10000; i++) {
				newFile = new File(typeDir, name + "[" + i + "]" + ext);
				// 201：文件已改名保存
				errorNumber = 201;
			}
			item.write(newFile);
			fileName = newFile.getName();
			// Same shape as the connector URL, e.g. /app/upload/Image/a[0].png.
			fileUrl = request.getContextPath() + "/" + getBaseDir(request) + "/" + type + "/"
					+ fileName;
			break;
		}
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		PrintWriter pw = response.getWriter();
		// The error number, URL and final file name go to OnUploadCompleted, and both strings pass
		// through js to stay inside the single-quoted literals.
		pw.write("<script type=\"text/javascript\">window.parent.OnUploadCompleted(" + errorNumber
				+ ",'" + js(fileUrl) + "','" + js(fileName) + "','');</script>");
		return null;
	}

	private String getType(HttpServletRequest request) {
		String type = request.getParameter("Type");
		// Any other or missing Type falls back to File, so only the folder names File, Image and
		// Flash are used.
		if ("Image".equals(type) || "Flash".equals(type)) {
			return type;
		}
		return "File";
	}

	private String getBaseDir(HttpServletRequest request) {
		String baseDir = request.getParameter("baseDir");
		if (baseDir == null) {
			return "";
		}
		// Slashes are trimmed at both ends, so /upload/ and upload both give upload, and a missing
		// baseDir gives the empty string.
		while (baseDir.startsWith("/")) {
			baseDir = baseDir.substring(1);
		}
		while (baseDir.endsWith("/")) {
			baseDir = baseDir.substring(0, baseDir.length() - 1);
		}
		return baseDir;
	}

	/**
	 * &lt;web 根目录&gt;/&lt;baseDir&gt;/&lt;Type&gt;
	 */
	private File getTypeFolder(HttpServletRequest request, String type) throws IOException {
		// getRealPath("/") is the web root on disk. A baseDir that resolves outside it, e.g. ../x,
		// throws IllegalArgumentException.
		File root = new File(request.getSession().getServletContext().getRealPath("/"));
		File dir = new File(root, getBaseDir(request) + "/" + type);
		if (!isInsideFolder(root, dir)) {
			throw new IllegalArgumentException("Invalid baseDir");
		}
		return dir;
	}

	/**
	 * Canonical paths with a trailing separator make /web/up match itself and its children but not
	 * a sibling such as /web/upload.
	 */
	private boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return (file.getCanonicalPath() + File.separator).startsWith(base);
	}

	private static String xml(String s) {
		// Null becomes empty, since Command may be absent.
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	private static String js(String s) {
		// Backslashes are doubled first so the escape added before ' is not doubled again; <
		// becomes \x3c so no </script> appears in the output.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
	}
}
