/*
 * Checks the exit code and standard-error text of each failure path, always through Cli.child. The
 * cases are servers that do not answer, a stored cluster definition whose hosts are all dead,
 * servers that answer with an error status, and malformed arguments. The same dead URL gives code
 * 2 on-premise and code 9 in cloud mode, because only on-premise fetches a definition before the
 * first command request.
 */
package com.velmeria.esales.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.velmeria.stubs.StandInServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * How each failure of a cluster command ends: exit code and message.
 */
class FailuresTest {
	/**
	 * Binds a free port and closes the socket straight away, so a later connection to that port is
	 * expected to be refused.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * A server that answers every request with the given status and body.
	 */
	private static HttpServer failing(int status, String body) throws IOException {
		// With port 0 the system picks the port. A backlog of 0 leaves the system default in
		// place.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		return server;
	}

	@Test
	void unreachableServers() throws Exception {
		String dead = "http://localhost:" + freePort();
		// The on-premise getOrCreate first asks the URL for /cluster. The NetException text "...
		// does not answer: Connection refused" gets wrapped in FetchClusterException's "No cluster
		// definition from <url>: ...", and the command adds its client-creation prefix.
		assertEquals(new Cli.Exit(2, "Unable to create client: No cluster definition from " + dead + ": " + dead + " does not answer: Connection refused"),
				Cli.child(false, "status", dead));
		assertEquals(new Cli.Exit(9, dead + " does not answer: Connection refused"), Cli.child(true, "status", dead));

		StandInServer server = new StandInServer(0);
		String deadCluster = "localhost:" + freePort() + ";localhost:" + freePort();
		try {
			// the server holds a definition whose servers do not answer
			String url = "http://localhost:" + server.port();
			HttpURLConnection define = (HttpURLConnection) new URL(url + "/cluster").openConnection();
			define.setRequestMethod("POST");
			define.setDoOutput(true);
			define.getOutputStream().write(deadCluster.getBytes(StandardCharsets.UTF_8));
			assertEquals(200, define.getResponseCode());
			assertEquals(new Cli.Exit(3, "No server of the cluster answers: [http://" + deadCluster.replace(";", ", http://") + "]"),
					Cli.child(false, "export", url, "out.xml", "-p"));
			// defrag goes through sendToAll, which does not skip a dead host. The first
			// NetException therefore ends the command with code 9, as in the cloud case.
			assertEquals(9, Cli.child(false, "defrag", url).code());
		} finally {
			server.stop();
		}
	}

	@Test
	void serverAnswersAnError() throws Exception {
		StandInServer server = new StandInServer(0);
		HttpServer broken = failing(500, "disk full");
		HttpServer busy = failing(503, "busy importing");
		try {
			assertEquals(new Cli.Exit(11, "Request failed: Nothing has been imported to configuration"),
					Cli.child(true, "export", "http://localhost:" + server.port(), "out.xml", "-c"));
			// The two failing servers differ only in status. So code 10 with "Request failed:" for
			// 500, and code 12 with the bare body for 503, follow from the status alone.
			assertEquals(new Cli.Exit(10, "Request failed: disk full"), Cli.child(true, "status", "http://localhost:" + broken.getAddress().getPort()));
			assertEquals(new Cli.Exit(12, "busy importing"), Cli.child(true, "status", "http://localhost:" + busy.getAddress().getPort()));
		} finally {
			server.stop();
			broken.stop(0);
			busy.stop(0);
		}
	}

	@Test
	void malformedArguments() throws Exception {
		assertEquals(new Cli.Exit(2, "Malformed URL: no protocol: notaurl"), Cli.child(true, "status", "notaurl"));
		assertEquals(new Cli.Exit(2, "Unable to create client: Unsupported protocol: ftp://localhost/x"), Cli.child(false, "status", "ftp://localhost/x"));
		assertEquals(new Cli.Exit(2, "Malformed URL: localhost"), Cli.child(false, "define_cluster", "localhost"));
		// The cloud connector makes no request when it is created, so the missing file fails when
		// it is opened, before port 1 is ever contacted.
		assertEquals(new Cli.Exit(2, "none.xml (No such file or directory)"), Cli.child(true, "import", "http://localhost:1", "none.xml", "-am"));
	}
}
