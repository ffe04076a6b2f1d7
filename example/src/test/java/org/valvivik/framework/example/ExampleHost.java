/*
 * Runs one example server shared by every test class in the JVM. The first call to webRoot wipes
 * target/test-webapp, copies webapp into it, starts ExampleServer on a free port and remembers the
 * folder and the port; later calls return the same folder. url, get and post all pass through
 * webRoot, so the server starts on first use. page writes a new numbered view with the given
 * controls and fetches its rendered page, and bytes and text read a response body for both
 * successes and errors.
 */
package org.valvivik.framework.example;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.stream.Stream;

/**
 * The example server, started once for the tests over a copy of example/webapp in target/.
 */
public class ExampleHost {
	/**
	 * Stays null until the copy exists and the server is up, so it also serves as the started
	 * flag.
	 */
	private static File webRoot;
	private static int port;
	/**
	 * Counter behind page's view names test1, test2 and so on; it is only changed under the class
	 * lock.
	 */
	private static int views;

	/**
	 * Synchronized so that concurrent first calls start only one server.
	 */
	public static synchronized File webRoot() throws Exception {
		if (webRoot == null) {
			File copy = new File("target/test-webapp");
			if (copy.exists()) {
				try (Stream<Path> old = Files.walk(copy.toPath())) {
					// Reverse order puts children before their folders, so each directory is
					// already empty when it is deleted.
					old.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			}
			Path source = new File("webapp").toPath();
			try (Stream<Path> paths = Files.walk(source)) {
				for (Iterator<Path> it = paths.iterator(); it.hasNext();) {
					Path path = it.next();
					// Maps webapp/x/y to target/test-webapp/x/y. Files.walk yields a directory
					// before its contents, so parent folders exist before files are copied into
					// them.
					Path target = copy.toPath().resolve(source.relativize(path).toString());
					if (Files.isDirectory(path)) {
						Files.createDirectories(target);
					} else {
						Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
			// Port 0 lets the server pick a free port; the actual port is read back for url.
			port = ExampleServer.port(ExampleServer.start(0, copy));
			// This is assigned last, so an exception above leaves webRoot null and the next call
			// tries again.
			webRoot = copy;
		}
		return webRoot;
	}

	public static String url(String path) throws Exception {
		webRoot();
		return "http://localhost:" + port + path;
	}

	/** Writes a view of these controls (and the example's datasets) and returns its page. */
	public static String page(String controls) throws Exception {
		String sample = new String(Files.readAllBytes(new File(webRoot(), "sample.view.xml").toPath()), "UTF-8");
		// Replaces the whole Controls element, matching greedily across lines, so the sample's
		// datasets stay in place. Any $ in controls is escaped because replaceAll reads it as a
		// group reference in the replacement.
		String view = sample.replaceAll("(?s)<Controls>.*</Controls>", "<Controls>" + controls.replace("$", "\\$") + "</Controls>");
		String name;
		synchronized (ExampleHost.class) {
			// Each call gets a fresh name, for example test1 and then test2, so views written by
			// different tests never overwrite each other.
			name = "test" + (++views);
		}
		OutputStream out = new FileOutputStream(new File(webRoot(), name + ".view.xml"));
		out.write(view.getBytes("UTF-8"));
		out.close();
		// A view saved as test1.view.xml is served at /test1.d.
		return text(get("/" + name + ".d"));
	}

	public static HttpURLConnection get(String path) throws Exception {
		return (HttpURLConnection) new URL(url(path)).openConnection();
	}

	public static HttpURLConnection post(String path, String form) throws Exception {
		HttpURLConnection connection = get(path);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		return connection;
	}

	public static byte[] bytes(HttpURLConnection connection) throws Exception {
		// A status of 400 or more has its body on the error stream, so tests can read error pages
		// as well as normal answers.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
				: connection.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	public static String text(HttpURLConnection connection) throws Exception {
		return new String(bytes(connection), "UTF-8");
	}
}
