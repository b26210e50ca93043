// Stand-in: the PeltaNex stand-in server, not the real server.
package peltanex.standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the PeltaNex database server, which cannot be had: it is not the real server and
 * is meant only for development and tests. It speaks the driver's wire protocol as the client
 * code in {@code peltanex.tbx.java} defines it and hands every SQL text to an embedded H2
 * database (one in-memory H2 database per PeltaNex database name), so answers are computed by
 * H2. It listens on 127.0.0.1 only and serves exactly the requests the driver sends; sign-in is
 * not checked.
 *
 * <p>Start: {@code main [port]} (default 2024, or the system property {@code peltanex.port}).
 * Tests: {@code new StandInServer(0).start()}, {@link #getPort()}, {@link #close()}.
 */
public final class StandInServer implements Closeable, Runnable {
	public static final int DEFAULT_PORT = 2024;
	private static final AtomicInteger INSTANCES = new AtomicInteger();

	private final ServerSocket server;
	private final String prefix;
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
	private final Set<String> databases = ConcurrentHashMap.newKeySet();

	public StandInServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		prefix = "pnx" + ProcessHandle.current().pid() + "_" + INSTANCES.incrementAndGet() + "_";
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("peltanex.port", DEFAULT_PORT);
		StandInServer s = new StandInServer(port);
		System.out.println("PeltaNex stand-in (H2 backend) listening on 127.0.0.1:" + s.getPort());
		s.run();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Serves in a background thread and returns this server. */
	public StandInServer start() {
		Thread t = new Thread(this, "peltanex-standin-" + getPort());
		t.setDaemon(true);
		t.start();
		return this;
	}

	/** Accept loop: one thread per client socket, until {@link #close()}. */
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				clients.add(s);
				Thread t = new Thread(() -> {
					try {
						new Session(this, s).serve();
					} finally {
						clients.remove(s);
					}
				}, "peltanex-standin-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** Opens a connection to the H2 database for a PeltaNex database name, creating it on first use. */
	Connection open(String dbName) throws SQLException {
		String url = "jdbc:h2:mem:" + prefix + dbName.replaceAll("\\W", "_") + ";DB_CLOSE_DELAY=-1";
		Connection c = DriverManager.getConnection(url, "SA", "");
		synchronized (databases) {
			if (databases.add(url))
				Catalog.install(c);
		}
		c.setAutoCommit(false);
		return c;
	}

	public void close() throws IOException {
		server.close();
		for (Socket s : clients)
			s.close();
		for (String url : databases) {
			try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement st = c.createStatement()) {
				st.execute("SHUTDOWN");
			} catch (SQLException e) {
				// already gone
			}
		}
		databases.clear();
	}
}
