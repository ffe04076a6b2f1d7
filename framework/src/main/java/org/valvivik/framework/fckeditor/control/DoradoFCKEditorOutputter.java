/*
 * Renders a DoradoFCKEditor into page output in two parts. doOutputEndSection copies the control's
 * size, URLs, flags and extension lists into a new FCKeditor's config map, picks the initial text,
 * and writes the markup returned by create(). doOutputRegisterSection writes the client-side
 * script that creates the control and binds its dataset, field and tag. The end section also
 * stores the skin name in FckeditorController's static skinDir, which every render shares.
 */
package org.valvivik.framework.fckeditor.control;

import com.bstek.dorado.view.ViewModel;
import com.bstek.dorado.view.smartweb.v2.output.AbstractPlaceableControlOutputter;
import com.bstek.dorado.view.smartweb.v2.output.JavaScriptHelper;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.valvivik.framework.fckeditor.FCKeditor;

public class DoradoFCKEditorOutputter extends AbstractPlaceableControlOutputter {
	/**
	 * Holds the editor built by the most recent doOutputEndSection call on this outputter; each
	 * call replaces it.
	 */
	protected FCKeditor fcked = null;


	public void doOutputEndSection(Writer writer, Object control, ServletRequest request)
			throws Exception {
		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		DoradoFCKEditor fck = (DoradoFCKEditor) control;
		fcked = new FCKeditor(httpServletRequest, fck.getId());
		if (fck.getBasePath() != null) {
			fcked.setBasePath(fck.getBasePath());
		}
		if (fck.getWidth() != null) {
			fcked.setWidth(fck.getWidth());
		}
		if (fck.getHeight() != null) {
			fcked.setHeight(fck.getHeight());
		}
		// These two are put unconditionally, even when null, unlike most entries below.
		fcked.getConfig().put("Dataset", fck.getDataset());
		fcked.getConfig().put("field", fck.getField());

		if (fck.getSkin() != null) {
			fcked.getConfig().put("SkinPath", fck.getSkin());
			// Static and shared, so the skin of the last rendered editor is the one left in
			// skinDir.
			FckeditorController.skinDir = fck.getSkinDir();
		}
		// Language detection is always off, so DefaultLanguage (zh-cn unless changed) picks the
		// language.
		fcked.getConfig().put("AutoDetectLanguage", "false");
		if (fck.isFullPage()) {
			fcked.getConfig().put("FullPage", "true");
		}
		// Each flag is written only when false, so a true flag leaves the editor's own default in
		// place.
		if (!fck.isFlashBrowser()) {
			fcked.getConfig().put("FlashBrowser", "false");
		}
		if (!fck.isFlashUpload()) {
			fcked.getConfig().put("FlashUpload", "false");
		}
		if (!fck.isImageBrowser()) {
			fcked.getConfig().put("ImageBrowser", "false");
		}
		if (!fck.isImageUpload()) {
			fcked.getConfig().put("ImageUpload", "false");
		}
		if (!fck.isLinkBrowser()) {
			fcked.getConfig().put("LinkBrowser", "false");
		}
		if (!fck.isLinkUpload()) {
			fcked.getConfig().put("LinkUpload", "false");
		}
		if (fck.getToolbarSet() != null) {
			fcked.setToolbarSet(fck.getToolbarSet());
		}
		if (fck.getFlashUploadAllowedExtensions() != null) {
			fcked.getConfig().put("FlashUploadAllowedExtensions", fck.getFlashUploadAllowedExtensions());
		}
		if (fck.getLinkUploadAllowedExtensions() != null) {
			fcked.getConfig().put("LinkUploadAllowedExtensions", fck.getLinkUploadAllowedExtensions());
		}
		// Put without a null check, unlike the flash and link extension lists.
		fcked.getConfig().put("ImageUploadAllowedExtensions", fck.getImageUploadAllowedExtensions());
		if (fck.getDefaultLanguage() != null) {
			fcked.getConfig().put("DefaultLanguage", fck.getDefaultLanguage());
		}
		// These URL getters never return null, so every one of these entries is always written.
		if (fck.getLinkBrowserURL() != null) {
			fcked.getConfig().put("LinkBrowserURL", fck.getLinkBrowserURL());
		}
		if (fck.getImageBrowserURL() != null) {
			fcked.getConfig().put("ImageBrowserURL", fck.getImageBrowserURL());
		}
		if (fck.getFlashBrowserURL() != null) {
			fcked.getConfig().put("FlashBrowserURL", fck.getFlashBrowserURL());
		}
		if (fck.getLinkUploadURL() != null) {
			fcked.getConfig().put("LinkUploadURL", fck.getLinkUploadURL());
		}
		if (fck.getImageUploadURL() != null) {
			fcked.getConfig().put("ImageUploadURL", fck.getImageUploadURL());
		}
		if (fck.getFlashUploadURL() != null) {
			fcked.getConfig().put("FlashUploadURL", fck.getFlashUploadURL());
		}
		// A non-empty value wins; otherwise the dataset field is used, and a null result becomes
		// "". For example, value "" with the field holding "<p>x</p>" gives "<p>x</p>".
		String txt = fck.getDatasetFieldValue();
		if (fck.getValue() != null && fck.getValue().length() > 0) {
			txt = fck.getValue();
		}
		if (txt == null)
			txt = "";
		fcked.setValue(txt);
		try {
			// Any IOException from writing is rethrown as a plain Exception with a fixed message.
			writer.write(fcked.create());
		} catch (IOException ioe) {
			throw new Exception("Create FCKEditor is error: IOException while writing to the user");
		}
	}

	public void doOutputRegisterSection(Writer writer, Object control, ServletRequest request)
			throws Exception {
		DoradoFCKEditor fck = (DoradoFCKEditor) control;
		// Writes the creation script under the client type FCKEditor first, then the dataset,
		// field and tag properties, and finally the events.
		outputCreateSection(writer, fck, "FCKEditor");
		ViewModel viewModel = fck.getViewModel();
		writer.write(JavaScriptHelper.scirptSetDataset(viewModel, fck, "dataset"));
		writer.write(JavaScriptHelper.scirptSetProperty(fck, "field"));
		writer.write(JavaScriptHelper.scirptSetProperty(fck, "tag"));
		outputEvent(writer, fck, "__t");
	}
}
