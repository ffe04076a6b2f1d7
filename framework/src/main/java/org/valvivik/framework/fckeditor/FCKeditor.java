/*
 * Builds the HTML that embeds one editor instance in a page. The constructor fixes the instance
 * name and a default base path, and the setters and the config map must be filled before create.
 * create reads them once and writes a div holding a hidden content field, a hidden config field
 * with the map as a URL-encoded query string, and an iframe that loads editor/fckeditor.html under
 * the base path.
 */
package org.valvivik.framework.fckeditor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 生成一个 FCKeditor 实例的 HTML：保存内容的隐藏域、保存配置的隐藏域 &lt;实例名&gt;___Config，以及装载编辑器页面的
 * iframe &lt;实例名&gt;___Frame。
 */
public class FCKeditor {
	private String instanceName;
	private String basePath;
	private String width = "100%";
	private String height = "200";
	private String toolbarSet;
	private String value = "";
	/**
	 * LinkedHashMap keeps insertion order, which is the order getConfigString writes the entries.
	 */
	private Map config = new LinkedHashMap();

	public FCKeditor(HttpServletRequest request, String instanceName) {
		this.instanceName = instanceName;
		// With context path /app the default is /app/fckeditor/, and the root context gives
		// /fckeditor/.
		this.basePath = request.getContextPath() + "/fckeditor/";
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setToolbarSet(String toolbarSet) {
		this.toolbarSet = toolbarSet;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 编辑器的配置项，在 create 时以 URL 编码的 name=value&amp;... 形式写入
	 */
	public Map getConfig() {
		// Returns the field itself, so callers put entries straight into it before create.
		return config;
	}

	public String create() {
		StringBuffer sb = new StringBuffer();
		sb.append("<div>");
		sb.append("<input type=\"hidden\" id=\"").append(instanceName).append("\" name=\"")
				.append(instanceName).append("\" value=\"").append(htmlEscape(value))
				.append("\">");
		sb.append("<input type=\"hidden\" id=\"").append(instanceName)
				.append("___Config\" value=\"").append(htmlEscape(getConfigString()))
				.append("\">");
		String link = basePath + "editor/fckeditor.html?InstanceName=" + instanceName;
		// With instance body and toolbar Basic the link becomes
		// <base>editor/fckeditor.html?InstanceName=body&Toolbar=Basic.
		if (toolbarSet != null) {
			link += "&Toolbar=" + toolbarSet;
		}
		sb.append("<iframe id=\"").append(instanceName).append("___Frame\" src=\"")
				.append(htmlEscape(link)).append("\" width=\"").append(width)
				.append("\" height=\"").append(height)
				.append("\" frameborder=\"0\" scrolling=\"no\"></iframe>");
		sb.append("</div>");
		return sb.toString();
	}

	private String getConfigString() {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = config.keySet().iterator(); it.hasNext();) {
			Object name = it.next();
			Object v = config.get(name);
			// The separator goes before every entry but the first, so an empty map gives an empty
			// string, and {Skin=silver, X=null} gives Skin=silver&X=.
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(encode(String.valueOf(name))).append("=")
					.append(encode(v == null ? "" : v.toString()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static String htmlEscape(String s) {
		// & is replaced first, so the entities added by the later replacements are not escaped a
		// second time.
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}
}
