/*
 * Renders the end of an applet uploader control. It builds the upload URL from the request's
 * scheme, local address, port and context path. It registers the control's absolute store folder
 * with ProcessUploadDataController so uploads there are accepted, then writes the object markup
 * from DoradoAppletUploader with the resource base path and jar list.
 */
package org.valvivik.framework.multifileupload.control;

import com.bstek.dorado.view.smartweb.v2.output.AbstractPlaceableControlOutputter;

import java.io.Writer;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.valvivik.framework.multifileupload.controller.ProcessUploadDataController;

/**
 * 输出在客户端实现的文件上传控件
 */
public class AppletUploaderOutputter extends AbstractPlaceableControlOutputter{

	@Override
	public void doOutputEndSection(Writer writer, Object control,ServletRequest request) throws Exception {
		DoradoAppletUploader uploader = (DoradoAppletUploader)control;
		HttpServletRequest req = (HttpServletRequest)request;
		String contextPath = req.getContextPath();
		// Makes the context path start and end with a slash, so an empty root context becomes "/"
		// and "/app" becomes "/app/"; only loadResBasePath uses this form.
		if(!contextPath.startsWith("/")) contextPath="/"+contextPath;
		if(!contextPath.endsWith("/")) contextPath+="/";
		String protocol = request.getScheme();
		String path = protocol + "://"
				+ req.getLocalAddr() + ":" + req.getLocalPort()
				+ req.getContextPath();
		if(uploader.isAbsoluteStoreFolder()) ProcessUploadDataController.absoluteStoreFolders.add(uploader.getStoreFolder());
		String loadResBasePath = contextPath + "processUploadDataController.loadRes.d?res=";
		writer.write(uploader.createUploadApplet(
				path+"/processUploadDataController.upload.d",
				loadResBasePath,
				loadResBasePath+"commons-httpclient-3.1.jar,"
				+ loadResBasePath+"multifileupload-applet.jar,"
				+ loadResBasePath+"dt.jar,"
				+ loadResBasePath+"commons-logging.jar,"
				+ loadResBasePath+"commons-codec-1.3.jar,"
				+ loadResBasePath+"dorado-codec.jar"
				));
				
	}

}
