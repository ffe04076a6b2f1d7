/*
 * Stand-in for the browser's Java Plug-in: runs the applet of a page in a window, as the plug-in
 * would. It reads the page's <object> applet tag, loads the jars of its ARCHIVE from the server
 * (those the server does not have are skipped) and gives the applet the tag's parameters.
 *   java --limit-modules java.se -cp dorado-stubs.jar appletviewer.AppletViewer <page URL>
 */
package appletviewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletViewer implements AppletStub {
	private final URL page;
	private final Map parameters;

	AppletViewer(URL page, Map parameters) {
		this.page = page;
		this.parameters = parameters;
	}

	public static void main(String[] args) throws Exception {
		final URL page = new URL(args[0]);
		String html = read(page);
		Matcher object = Pattern.compile("(?is)<object\\b(.*?)</object>").matcher(html);
		if (!object.find()) {
			throw new IllegalArgumentException("No applet tag in " + page);
		}
		final Map parameters = new HashMap();
		Matcher param = Pattern.compile("(?i)<param\\s+name\\s*=\\s*\"?(\\w+)\"?\\s+value\\s*=\\s*(\"[^\"]*\"|\\S+)")
				.matcher(object.group(1));
		while (param.find()) {
			parameters.put(param.group(1).toLowerCase(), param.group(2).replaceAll("^\"|\"$", ""));
		}
		List jars = new ArrayList();
		String[] archive = ((String) parameters.get("archive")).split(",");
		for (int i = 0; i < archive.length; i++) {
			URL jar = new URL(page, archive[i].trim());
			HttpURLConnection connection = (HttpURLConnection) jar.openConnection();
			if (connection.getResponseCode() == 200) {
				jars.add(jar);
			} else {
				System.out.println("skipped " + jar + " (" + connection.getResponseCode() + ")");
			}
			connection.disconnect();
		}
		ClassLoader loader = new URLClassLoader((URL[]) jars.toArray(new URL[jars.size()]),
				AppletViewer.class.getClassLoader());
		String code = ((String) parameters.get("code")).replaceAll("\\.class$", "");
		final Applet applet = (Applet) loader.loadClass(code).newInstance();
		applet.setStub(new AppletViewer(page, parameters));
		Matcher size = Pattern.compile("(?i)WIDTH\\s*=\\s*\"(\\d+)\"\\s*HEIGHT\\s*=\\s*\"(\\d+)\"")
				.matcher(object.group(1));
		boolean sized = size.find();
		final int width = sized ? Integer.parseInt(size.group(1)) : 420;
		final int height = sized ? Integer.parseInt(size.group(2)) : 240;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Applet: " + page);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.getContentPane().add(applet);
				frame.setSize(width, height + 40);
				applet.init();
				frame.setVisible(true);
				applet.start();
			}
		});
	}

	private static String read(URL url) throws Exception {
		InputStream in = url.openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	public String getParameter(String name) {
		return (String) parameters.get(name.toLowerCase());
	}

	/**
	 * Always true here, unlike the Java Plug-in, where an applet is active only from just before
	 * start until just before stop.
	 */
	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return page;
	}

	/**
	 * The page itself here, unlike the Java Plug-in, which gives the folder of the applet's code.
	 */
	public URL getCodeBase() {
		return page;
	}

	/**
	 * Null here, unlike the Java Plug-in, which gives the browser's context.
	 */
	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
