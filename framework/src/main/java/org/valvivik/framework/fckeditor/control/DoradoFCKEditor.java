/*
 * Holds the settings of a rich-text editor control placed in a Dorado view, and turns them into
 * the strings that an outputter hands to the editor. These strings are resource and file-manager
 * URLs, upload-extension lists, feature flags and the initial text. Most getters return stored
 * fields. The URL getters build their strings on each call from storeFolder, skin and the current
 * request's context path, so they only work while a Dorado HTTP request is active. The initial
 * text comes either from value or from the current record of the dataset named by dataset and
 * field.
 */
package org.valvivik.framework.fckeditor.control;

import com.bstek.dorado.common.DoradoContext;
import com.bstek.dorado.common.HttpDoradoContext;
import com.bstek.dorado.data.Dataset;
import com.bstek.dorado.view.ViewModel;
import com.bstek.dorado.view.control.PlaceableControl;

import javax.servlet.http.HttpServletRequest;

public class DoradoFCKEditor extends PlaceableControl {
	/**
	 * Explicit initial text; when it is non-empty, the outputter prefers it over the dataset
	 * field.
	 */
	private String value = "";

	/**
	 * Holds the skin name only; getSkin wraps it into a full resource URL.
	 */
	private String skin = "default";
	
	private boolean fullPage;

	private String defaultLanguage = "zh-cn";

	/**
	 * Appended unencoded as baseDir in every browser and upload URL, so the empty default leaves a
	 * bare "baseDir=".
	 */
	private String storeFolder = "";

	/**
	 * Pipe-separated lists of file extensions, one list per upload kind, passed unchanged into the
	 * editor config.
	 */
	private String imageUploadAllowedExtensions = "jpg|gif|jpeg|png|bmp";

	private String flashUploadAllowedExtensions = "swf|flv";

	private String linkUploadAllowedExtensions = "7z|aiff|asf|avi|bmp|csv|doc|fla|flv|gif|gz|gzip|jpeg|jpg|mid|mov|mp3|mp4|mpc|mpeg|mpg|ods|odt|pdf|png|ppt|pxd|qt|ram|rar|rm|rmi|rmvb|rtf|sdc|sitd|swf|sxc|sxw|tar|tgz|tif|tiff|txt|vsd|wav|wma|wmv|xls|xml|zip";

	/**
	 * Feature switches, all on by default; the outputter writes a config entry only for those
	 * turned off.
	 */
	private boolean LinkBrowser = true;

	private boolean ImageBrowser = true;

	private boolean FlashBrowser = true;

	private boolean LinkUpload = true;

	private boolean ImageUpload = true;

	private boolean FlashUpload = true;

	/**
	 * When null, the outputter skips setToolbarSet and leaves the toolbar choice to the editor.
	 */
	private String toolbarSet = null;

	/**
	 * Name of a dataset in the view model; getDatasetFieldValue reads it together with field, and
	 * the register script also sends it to the client.
	 */
	private String dataset;

	private String field;

	public DoradoFCKEditor(ViewModel viewModel, String id) {
		super(viewModel, id);
	}

	/**
	 * Reads the named field of the dataset's current record. With no dataset or no current record
	 * it returns an empty string, so the editor opens blank.
	 */
	public String getDatasetFieldValue() {
		Dataset ds = this.getViewModel().getDataset(this.getDataset());
		if (ds != null && ds.getCurrent() != null)
			return ds.getString(this.getField());
		else
			return "";
	}

	public String getStoreFolder() {
		return storeFolder;
	}

	public boolean isLinkBrowser() {
		return LinkBrowser;
	}

	public void setLinkBrowser(boolean linkBrowser) {
		LinkBrowser = linkBrowser;
	}

	public boolean isImageBrowser() {
		return ImageBrowser;
	}

	public void setImageBrowser(boolean imageBrowser) {
		ImageBrowser = imageBrowser;
	}

	public boolean isFlashBrowser() {
		return FlashBrowser;
	}

	public void setFlashBrowser(boolean flashBrowser) {
		FlashBrowser = flashBrowser;
	}

	public boolean isLinkUpload() {
		return LinkUpload;
	}

	public void setLinkUpload(boolean linkUpload) {
		LinkUpload = linkUpload;
	}

	public boolean isImageUpload() {
		return ImageUpload;
	}

	public void setImageUpload(boolean imageUpload) {
		ImageUpload = imageUpload;
	}

	public boolean isFlashUpload() {
		return FlashUpload;
	}

	public void setFlashUpload(boolean flashUpload) {
		FlashUpload = flashUpload;
	}

	public String getLinkUploadAllowedExtensions() {
		return linkUploadAllowedExtensions;
	}

	public void setLinkUploadAllowedExtensions(
			String linkUploadAllowedExtensions) {
		this.linkUploadAllowedExtensions = linkUploadAllowedExtensions;
	}

	public String getFlashUploadAllowedExtensions() {
		return flashUploadAllowedExtensions;
	}

	public void setFlashUploadAllowedExtensions(
			String flashUploadAllowedExtensions) {
		this.flashUploadAllowedExtensions = flashUploadAllowedExtensions;
	}

	public String getImageUploadAllowedExtensions() {
		return imageUploadAllowedExtensions;
	}

	public void setImageUploadAllowedExtensions(
			String imageUploadAllowedExtensions) {
		this.imageUploadAllowedExtensions = imageUploadAllowedExtensions;
	}

	public void setStoreFolder(String storeFolder) {
		this.storeFolder = storeFolder;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Constant relative resource prefix, never null; a resource path is expected after resURL=.
	 */
	public String getBasePath() {
		return "fckeditor.loadResource.d" + "?resURL=";
	}

	/**
	 * Returns a URL, not the skin name: with context path "/app" and skin "default" it yields
	 * "/app/fckeditor.loadRes.d?res=editor/skins/default/".
	 */
	public String getSkin() {
		return this.getRequest().getContextPath()
				+ "/fckeditor.loadRes.d?res=editor/skins/" + this.skin + "/";
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}

	/**
	 * Returns the raw skin name, for callers that need the directory rather than the URL.
	 */
	public String getSkinDir() {
		return this.skin;
	}

	public boolean isFullPage() {
		return fullPage;
	}

	public void setFullPage(boolean fullPage) {
		this.fullPage = fullPage;
	}

	public String getDefaultLanguage() {
		return defaultLanguage;
	}

	public void setDefaultLanguage(String defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}

	/**
	 * Builds a URL without the context path whose resURL value itself contains a query with
	 * baseDir and the absolute connector path; with storeFolder "docs" and context "/app" it ends
	 * in "baseDir=docs&Connector=/app/fckeditor.connector.d".
	 */
	public String getLinkBrowserURL() {
		return "fckeditor.loadResource.d"
				+ "?resURL=editor/filemanager/browser/default/browser.html?baseDir="
				+ this.getStoreFolder() + "&Connector="
				+ this.getRequest().getContextPath()
				+ "/fckeditor.connector.d";
	}

	/**
	 * Unlike the link browser URL, the image and flash URLs start with the context path and pass
	 * baseDir as their own parameter beside resURL and Type.
	 */
	public String getImageBrowserURL() {
		return this.getRequest().getContextPath()
				+ "/fckeditor.loadResource.d?baseDir=" + this.getStoreFolder()
				+ "&resURL=editor/filemanager/browser/default/browser.html&Type=Image&Connector="
				+ this.getRequest().getContextPath()
				+ "/fckeditor.connector.d";
	}

	public String getFlashBrowserURL() {
		return this.getRequest().getContextPath()
				+ "/fckeditor.loadResource.d?baseDir=" + this.getStoreFolder()
				+ "&resURL=editor/filemanager/browser/default/browser.html&Type=Flash&Connector="
				+ this.getRequest().getContextPath()
				+ "/fckeditor.connector.d";
	}


	/**
	 * Relative upload URLs that differ only in Type (File, Image or Flash); storeFolder "docs"
	 * gives "fckeditor.uploadResource.d?Type=File&baseDir=docs".
	 */
	public String getLinkUploadURL() {
		return "fckeditor.uploadResource.d?Type=File&baseDir="
				+ this.getStoreFolder();
	}

	public String getImageUploadURL() {
		return "fckeditor.uploadResource.d?Type=Image&baseDir="
				+ this.getStoreFolder();
	}

	public String getFlashUploadURL() {
		return "fckeditor.uploadResource.d?Type=Flash&baseDir="
				+ this.getStoreFolder();
	}


	public String getDataset() {
		return dataset;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	/**
	 * Casts the current Dorado context to its HTTP form, so a context of another kind makes the
	 * cast fail; getSkin and the browser URL getters depend on this.
	 */
	public HttpServletRequest getRequest() {
		return ((HttpDoradoContext) DoradoContext.getContext()).getRequest();
	}

	public String getToolbarSet() {
		return toolbarSet;
	}

	public void setToolbarSet(String toolbarSet) {
		this.toolbarSet = toolbarSet;
	}
}
