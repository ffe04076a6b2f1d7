/*
 * Holds the settings of a placeable applet upload control (folder upload, multiple selection,
 * extension filter, store folder and whether it is absolute) and turns them into HTML that embeds
 * the upload applet. createUploadApplet writes each setting twice: as PARAM elements of an object
 * tag and as attributes of a nested embed tag. Whichever element the browser uses therefore gets
 * the same values.
 */
package org.valvivik.framework.multifileupload.control;

import com.bstek.dorado.view.ViewModel;
import com.bstek.dorado.view.control.PlaceableControl;

/**
 * 实现在客户端实现的文件操作控件
 */
public class DoradoAppletUploader extends PlaceableControl{

	/**
	 * 是否允许上传文件夹
	 */
	private boolean allowDirectory;
	/**
	 * 是否能一次性选择上传多个文件
	 */
	private boolean allowMultiple;
	/**
	 * 支持的文件扩展名，如"jpg,doc,xls"等。
	 */
	private String allowFileExtension;
	/**
	 * 文件存放的目标文件夹路径。可以为相对路径或绝对路径。具体由属性absoluteStoreFolder控制。默认为空，指定的路径指应用系统中的任意文件路径。
	 */
	private String storeFolder;
	/**
	 * 指示storeFolder属性为相对路径还是绝对路径
	 */
	private boolean absoluteStoreFolder = false;
	
	public DoradoAppletUploader(ViewModel viewModel, String id) {
		super(viewModel, id);
	}
	
	
	public boolean isAllowDirectory() {
		return allowDirectory;
	}

	public void setAllowDirectory(boolean allowDirectory) {
		this.allowDirectory = allowDirectory;
	}

	public boolean isAllowMultiple() {
		return allowMultiple;
	}

	public void setAllowMultiple(boolean allowMultiple) {
		this.allowMultiple = allowMultiple;
	}

	/**
	 * Replaces null with an empty string on first read, so the markup writes value = "" rather
	 * than the text null.
	 */
	public String getAllowFileExtension() {
		if(allowFileExtension==null){
			allowFileExtension = "";
		}
		return allowFileExtension;
	}

	public void setAllowFileExtension(String allowFileExtension) {
		this.allowFileExtension = allowFileExtension;
	}

	/**
	 * Same null-to-empty rule as getAllowFileExtension; the empty folder also reaches the
	 * outputter's registration and the applet's storeFolder parameter.
	 */
	public String getStoreFolder() {
		if(storeFolder==null){
			storeFolder = "";
		}
		return storeFolder;
	}

	public void setStoreFolder(String storeFolder) {
		this.storeFolder = storeFolder;
	}

	/**
	 * 生成<object></object>形式的标签,本方法主要设计为在AppletUploaderOutputter中调用的一个方法
	 */
	public String createUploadApplet(String hostURL,String codebasePath,String archivePath){
		// Fully qualified applet class, passed both as the CODE param and as the embed CODE
		// attribute.
		String code = "org.valvivik.framework.multifileupload.applet.UploadFileApplet.class";
		StringBuffer sb = new StringBuffer();
		sb.append("<object ");
		sb.append("classid = \"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\" ");
		sb.append("codebase = \"http://java.sun.com/update/1.5.0/jinstall-1_5-windows-i586.cab#Version=5,0,0,5\" ");
		// Width, height and id come from the inherited control properties, and the id is reused as
		// NAME on both the object tag and the embed tag.
		sb.append("WIDTH = \""+getWidth()+"\" HEIGHT = \""+getHeight()+"\" NAME = \""+getId()+"\" ALIGN = \"middle\" VSPACE = \"0\" HSPACE = \"0\">");
		sb.append("<PARAM NAME = CODE VALUE = \""+code+"\" /> ");
		sb.append("<PARAM NAME = CODEBASE VALUE = \""+codebasePath+"\" /> ");
		sb.append("<PARAM NAME = ARCHIVE VALUE = \""+archivePath+"\" /> ");
		sb.append("<PARAM NAME = NAME VALUE = \""+getId()+"\" /> ");
		sb.append("<PARAM NAME = MAYSCRIPT VALUE = true /> ");
		sb.append("<param name = \"type\" value = \"application/x-java-applet;version=1.5\"/> ");
		sb.append("<param name = \"scriptable\" value = \"true\"/> ");
		// Values are inserted as they are between double quotes, so a storeFolder of upload/img
		// gives value = "upload/img".
		sb.append("<param name = \"storeFolder\" value = \""+getStoreFolder()+"\"/> ");
		sb.append("<param name = \"hostURL\" value = \""+hostURL+"\"/> ");
		// Booleans render as the text true or false.
		sb.append("<param name = \"absoluteStoreFolder\" value = \""+absoluteStoreFolder+"\"/> ");
		sb.append("<param name = \"allowDirectory\" value = \""+isAllowDirectory()+"\"/> ");
		sb.append("<param name = \"allowMultiple\" value = \""+isAllowMultiple()+"\"/> ");
		sb.append("<param name = \"allowFileExtension\" value = \""+getAllowFileExtension()+"\"/> ");
		// The embed element inside comment is the fallback for browsers that ignore the object
		// tag, and it repeats the same settings as attributes.
		sb.append("<comment> ");
		sb.append("<embed ");
		sb.append("type = \"application/x-java-applet;version=1.5\" \\ ");
		sb.append("CODE = \""+code+"\" \\");
		sb.append("JAVA_CODEBASE = \""+codebasePath+"\" \\ ");
		sb.append("ARCHIVE = \""+archivePath+"\" \\ ");
		sb.append("NAME = \""+getId()+"\" \\ ");
		sb.append("WIDTH = \""+getWidth()+"\" \\ ");
		sb.append("HEIGHT = \""+getHeight()+"\" \\ ");
		sb.append("ALIGN = \"middle\" \\ ");
		sb.append("VSPACE = \"0\" \\ ");
		sb.append("HSPACE = \"0\" \\ ");
		sb.append("MAYSCRIPT = true \\ ");
		sb.append("storeFolder = \""+getStoreFolder()+"\"/ \\ ");
		sb.append("hostURL=\""+hostURL+"\"/ \\ ");
		sb.append("allowDirectory = \""+isAllowDirectory()+"\"/ \\ ");
		sb.append("allowMultiple = \""+isAllowMultiple()+"\"/ \\ ");
		sb.append("allowFileExtension = \""+getAllowFileExtension()+"\"/ ");
		sb.append("absoluteStoreFolder = \""+isAbsoluteStoreFolder()+"\"/ ");
		// scriptable is false on the embed tag, unlike the true param on the object tag.
		sb.append("scriptable = false ");
		sb.append("pluginspage = \"http://java.sun.com/products/plugin/index.html#download\"> ");
		sb.append("<noembed> ");
		sb.append("</noembed> ");
		sb.append("</embed> ");
		sb.append("</comment> ");
		sb.append("</object> ");
		return sb.toString();
	}


	public boolean isAbsoluteStoreFolder() {
		return absoluteStoreFolder;
	}

	public void setAbsoluteStoreFolder(boolean absoluteStoreFolder) {
		this.absoluteStoreFolder = absoluteStoreFolder;
	}
	
}
