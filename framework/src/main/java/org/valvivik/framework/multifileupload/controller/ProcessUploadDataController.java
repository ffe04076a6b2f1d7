/*
 * Serves the two HTTP actions the applet uploader uses. doUpload saves multipart files into a
 * store folder and replies with their saved names, and doLoadRes streams the applet's jars and
 * resources from the classpath. Relative store folders are created under the web application's
 * real path. Absolute ones must already be in the shared absoluteStoreFolders set, which the
 * outputter fills while rendering, so a page must be rendered before uploads to its absolute
 * folder succeed.
 */
package org.valvivik.framework.multifileupload.controller;

import com.bstek.dorado.action.Action;
import com.bstek.dorado.action.Controller;
import com.bstek.dorado.action.impl.CachableFileDownLoadHelper;
import com.bstek.dorado.action.mapping.ActionForward;
import com.bstek.dorado.common.fileloader.FileLoader;
import com.bstek.dorado.common.fileloader.FileLoaderFactory;
import com.bstek.dorado.utils.codec.EscapeUtils;
import com.bstek.dorado.utils.http.RequestHelper;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;

/**
 * 提供两个远程方法 
 */
public class ProcessUploadDataController extends Controller{
	/**
	 * 页面上的上传控件声明过的绝对路径，由 AppletUploaderOutputter 登记；上传只写入这些文件夹
	 */
	public static Set absoluteStoreFolders = Collections.synchronizedSet(new HashSet());

	/**
	 * 处理文件上传 url： /processUploadDataController.upload.d
	 */
	public ActionForward doUpload(Action action,HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		DiskFileUpload diskFile = new DiskFileUpload();
		diskFile.setHeaderEncoding("gb2312");
		StringBuffer fileNameSb = new StringBuffer();
		try {
			// 分析请求并得到上传文件的内容
			List items = diskFile.parseRequest(request);
			String storeFolder = this.getParameter("storeFolder", items);
			String absoluteStoreFolder = this.getParameter("absoluteStoreFolder",items);
			// For a storeFolder of upload/img the loops below make upload/ and then upload/img/,
			// one mkdir per level, because mkdir does not create missing parents.
			String []paths = storeFolder.split("/");
			File currentDir = null;
			StringBuffer sb = new StringBuffer();
			String storePath = request.getSession().getServletContext()
				.getRealPath(storeFolder);
			// Any value other than the literal false takes the absolute branch, including the
			// empty string returned when the field is missing.
			if(absoluteStoreFolder.equals("false")){
				String currentDirPath = null;
				for(int i=0;i<paths.length;i++){
					String p = paths[i];
					sb.append(p+"/");
					 currentDirPath = request.getSession().getServletContext()
						.getRealPath(sb.toString());
					currentDir = new File(currentDirPath);
					if(!currentDir.exists()){
						currentDir.mkdir();
					}
				}
			}else{//绝对路径
				// An absolute folder is accepted only if a rendered control registered exactly
				// this string; otherwise the request gets 403 before anything is written.
				if(!absoluteStoreFolders.contains(storeFolder)){
					response.sendError(HttpServletResponse.SC_FORBIDDEN);
					return null;
				}
				storePath = storeFolder;
				for(int i=0;i<paths.length;i++){
					String p = paths[i];
					sb.append(p+"/");
					currentDir = new File(sb.toString());
					if(!currentDir.exists()){
						currentDir.mkdir();
					}
				}
			}
			if(!storePath.endsWith("/")) 
			{
				storePath+="/";
			}
			Iterator iter = items.iterator();// 迭代器，用于得到所有文件域的流
			while (iter.hasNext()) {
				// FileItem类用于装载单个文件域
				FileItem item = (FileItem) iter.next();
				if(item.isFormField()){
					continue;
				}
				// The target name comes from the file item's unescaped field name, not from the
				// uploaded file name, and files whose canonical path falls outside the store
				// folder, such as ../x.txt, are skipped without notice.
				String fileName = EscapeUtils.unescape(item.getFieldName());
				File newFile = new File(storePath + fileName);
				if (!isInsideFolder(new File(storePath), newFile)) {
					continue;
				}
				// 处理重复文件，自动重命名
				int pos = fileName.lastIndexOf(".");
				String ext = "";
				if (pos > 0) {
					ext = fileName.substring(pos + 1);
					fileName = fileName.substring(0, pos);
				}
				// On a clash, report.doc tries report[0].doc, report[1].doc and so on up to
				// report[9999].doc. If every candidate exists, the last one is written over. Names
				// with no dot after the first character, such as .bashrc, get [i] with no
				// extension.
				if (newFile.exists()) {
					// 最大处理一万个重名的文件
					for (int i = 0; i < 10000; i++) {
						String newFileName = fileName + "[" + i + "]." + ext;
						// 无扩展名的重复文件名
						if (pos < 1) {
							newFileName = fileName + "[" + i + "]";
						}
						newFile = new File(storePath + newFileName);
						// 已找到没有重名的文件名
						if (!newFile.exists()) {
							break;
						}
					}
				}
				fileNameSb.append(newFile.getName());
				fileNameSb.append(";");
				item.write(newFile);// 写文件
			}
		} catch (Exception ex) {
			// A parse or write failure ends the request with 500, and names of files already
			// written are not reported.
			ex.printStackTrace();
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return null;
		}
		// 返回已保存的文件名，以分号分隔
		response.setCharacterEncoding("utf-8");
        response.setContentType("text/html;charset=utf-8");
        PrintWriter pw = response.getWriter();
        pw.write(fileNameSb.toString());
        return null;
	}

	/**
	 * Compares canonical paths and adds a trailing separator to the base, so a sibling folder such
	 * as /data/up2 does not count as inside /data/up.
	 */
	private boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * 从流文件中得到参数字段名为name的值
	 */
	public String getParameter(String name,List items){
		// Returns the unescaped value of the first form field called name, or an empty string if
		// there is none, so callers never get null.
		String result = "";
		for(int i=0;i<items.size();i++){
			FileItem file = (FileItem)items.get(i);
			if(file.isFormField()&&name.equals(file.getFieldName())){
				result = EscapeUtils.unescape(file.getString());
				break;
			}
		}
		return result;
	}
	/**
	 * 加载本控件所需的各种Jar包、文件等，url : /processUploadDataController.loadRes.d
	 */
	public ActionForward doLoadRes(Action action,HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		// 声明一个http请求辅助工具类实例
		RequestHelper requestHelper = new RequestHelper(request);
		// 声明一个资源文件装载器
		FileLoader fileLoader = FileLoaderFactory.createResourceLoader();
		
		// 声明一个变量用于表示客户端欲装载的资源的相对路径
		String res = requestHelper.getParameter("res");
		String resBasePath = "org/valvivik/framework/multifileupload/res";//资源存放路径
		// 只装载资源存放路径之内的文件
		if(("/"+res.replace('\\','/')+"/").indexOf("/../")>=0){
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		// 设置fileLoader要装载的文件
		if(res.startsWith("/")){
			fileLoader.setFile(resBasePath+res);
		}else{
			fileLoader.setFile(resBasePath+"/"+res);
		}
		
		//设置HTTP头信息，以便客户端浏览器知道这个响应包体的内容需要保存下来
		response.setHeader("Content-Disposition", "attachment;filename=\"" + new String(res.getBytes(),"iso8859-1") + "\"");
		// 使用CachableFileDownLoadHelper执行文件下载
		CachableFileDownLoadHelper.download(fileLoader, request, response);
		return null;
	}
	
}
