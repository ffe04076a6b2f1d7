/*
 * Runs the example on embedded Jetty. start first binds an in-memory H2 data source in JNDI and
 * compiles the employees report. It then serves "*.d" requests through DoradoServlet and every
 * other path as a static file from the web root. main blocks on a port from a system property.
 * start with port 0 binds a free port, and port reads the real one back.
 */
package org.valvivik.framework.example;

import com.bstek.dorado.web.DoradoServlet;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;

import net.sf.jasperreports.engine.JasperCompileManager;

import org.eclipse.jetty.plus.jndi.Resource;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.h2.jdbcx.JdbcDataSource;

/**
 * The host of the example: Jetty running the Dorado servlet stand-in over example/webapp.
 * The port comes from -Dport (default 8080); then open http://localhost:8080/sample.d
 */
public class ExampleServer {
	public static final String DATA_SOURCE = "jdbc/sample";

	public static void main(String[] args) throws Exception {
		Server server = start(Integer.getInteger("port", 8080).intValue(), new File("webapp"));
		System.out.println("Open http://localhost:" + port(server) + "/sample.d");
		server.join();
	}

	/** Starts the server on port (0 takes a free one) over the web root. */
	public static Server start(int port, File webRoot) throws Exception {
		bindDataSource();
		// The report is compiled beside its source on every start, so it must exist and the web
		// root must be writable before the server is built.
		File report = new File(webRoot, "reports/employees.jrxml");
		JasperCompileManager.compileReportToFile(report.getPath(),
				new File(webRoot, "reports/employees.jasper").getPath());

		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.setResourceBase(webRoot.getAbsolutePath());
		// The extension mapping "*.d" takes precedence over the default "/" mapping, which serves
		// the remaining paths from the resource base.
		context.addServlet(DoradoServlet.class, "*.d");
		context.addServlet(DefaultServlet.class, "/");
		server.setHandler(context);
		server.start();
		return server;
	}

	public static int port(Server server) {
		// start adds only one connector, so index 0 is it. After a start on port 0, getLocalPort
		// gives the port actually bound.
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** The report's table in an in-memory database, its data source bound in JNDI as jdbc/sample. */
	private static synchronized void bindDataSource() throws Exception {
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after this connection closes,
		// so later lookups through JNDI still see the table.
		ds.setURL("jdbc:h2:mem:sample;DB_CLOSE_DELAY=-1");
		Connection conn = ds.getConnection();
		try {
			Statement st = conn.createStatement();
			// IF NOT EXISTS and MERGE keyed on ID make a second call in the same JVM update the
			// four rows rather than fail on duplicate keys.
			st.execute("CREATE TABLE IF NOT EXISTS EMPLOYEE (ID INT PRIMARY KEY, NAME VARCHAR(40), DEPT VARCHAR(40), SALARY DECIMAL(10,2))");
			st.execute("MERGE INTO EMPLOYEE KEY(ID) VALUES (1, 'Alice Chen', 'Sales', 5200), (2, 'Bob Li', 'Sales', 4800),"
					+ " (3, 'Carol Wang', 'Research', 6100), (4, 'David Zhang', 'Support', 3900)");
			st.close();
		} finally {
			conn.close();
		}
		// Constructing the Jetty plus Resource is what registers ds under DATA_SOURCE; the object
		// need not be kept.
		new Resource(DATA_SOURCE, ds);
	}
}
