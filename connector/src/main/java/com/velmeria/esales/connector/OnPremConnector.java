/*
 * Builds connectors for on-premise clusters. It reads the cluster definition, a properties text
 * holding ticket and hosts, from one server, then addresses every host it lists. defineCluster
 * writes such a definition to each host under a fresh random ticket. defragment and synchronize go
 * to every host, and queryStatistics to the one chosen.
 */
package com.velmeria.esales.connector;

import com.velmeria.util.http.ClientCreationException;
import com.velmeria.util.http.RequestExecutor;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.UUID;

/**
 * Connector to an on-premise cluster: the servers that the cluster definition names.
 */
public class OnPremConnector extends Connector {
	/**
	 * An entry stays for the life of the JVM, so each url's definition is read once.
	 */
	private static final Map<String, OnPremConnector> connectors = new HashMap<String, OnPremConnector>();

	OnPremConnector(String ticket, RequestExecutor executor) {
		super(ticket, executor);
	}

	/**
	 * Asks the server at url for its cluster definition; one connector per url.
	 */
	public static synchronized OnPremConnector getOrCreate(String url) throws MalformedURLException, ClientCreationException, FetchClusterException {
		OnPremConnector conn = connectors.get(url);
		if (conn == null) {
			// A one-server executor used only to ask for the definition. The protocol check
			// happens here.
			RequestExecutor server = new RequestExecutor(List.of(new URL(url)));
			Properties definition = new Properties();
			try {
				definition.load(new StringReader(server.send(0, "GET", "/cluster", params(), null).text()));
			} catch (IOException e) {
				throw new FetchClusterException("No cluster definition from " + url + ": " + e.getMessage(), e);
			}
			conn = new OnPremConnector(definition.getProperty("ticket"), new RequestExecutor(servers(definition.getProperty("hosts"))));
			connectors.put(url, conn);
		}
		return conn;
	}

	/**
	 * Reads "<host1>:<port1>;<host2>:<port2>;..." as server URLs.
	 */
	static List<URL> servers(String cluster) throws MalformedURLException {
		List<URL> servers = new ArrayList<URL>();
		// split drops trailing empty pieces, so "a:1;b:2;" yields two servers.
		for (String hostAndPort : cluster.split(";")) {
			URL server = new URL("http://" + hostAndPort.trim());
			// An entry needs a port and nothing after it. "localhost" fails with port -1,
			// "localhost:80/x" fails with file "/x", and "localhost:80" is accepted.
			if (server.getPort() == -1 || !server.getFile().isEmpty()) {
				throw new MalformedURLException(hostAndPort);
			}
			servers.add(server);
		}
		return servers;
	}

	public static void defineCluster(String cluster) throws IOException {
		defineClusterHelper(UUID.randomUUID().toString(), new RequestExecutor(servers(cluster)), null);
	}

	/**
	 * Every server of the executor receives the cluster definition: the ticket and all servers.
	 */
	static void defineClusterHelper(String ticket, RequestExecutor executor, Long timestamp) throws IOException {
		StringJoiner hosts = new StringJoiner(";");
		for (URL server : executor.servers()) {
			// getAuthority gives host:port, so "localhost:1; localhost:2" is posted back as
			// "localhost:1;localhost:2".
			hosts.add(server.getAuthority());
		}
		// A throwaway connector carrying the new ticket, so every host's POST is stamped with it.
		new OnPremConnector(ticket, executor).sendToAll("POST", "/cluster", params("ts", timestamp),
				hosts.toString().getBytes(StandardCharsets.UTF_8));
	}

	public void defragment() throws IOException {
		defragmentHelper(null);
	}

	void defragmentHelper(Long timestamp) throws IOException {
		sendToAll("POST", "/defragment", params("ts", timestamp), null);
	}

	public void synchronize(boolean ignoreInconsistencies) throws IOException {
		// The boolean becomes "true" or "false" through Objects.toString in params.
		sendToAll("POST", "/synchronize", params("ignore", ignoreInconsistencies), null);
	}

	/**
	 * Throws IndexOutOfBoundsException for a host index outside the cluster.
	 */
	public String queryStatistics(int host) throws IOException {
		// Goes to exactly the chosen host, with no fallback to another.
		return send(host, "GET", "/querystats", params(), null).text();
	}
}
