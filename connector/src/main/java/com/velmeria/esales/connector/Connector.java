package com.velmeria.esales.connector;

import com.velmeria.util.http.NetException;
import com.velmeria.util.http.RequestExecutor;
import com.velmeria.util.http.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Talks to the servers of one cluster. Requests that change the cluster go to every server;
 * requests that any server can answer go to the first one that does.
 */
public abstract class Connector {
	private final String ticket;
	private final RequestExecutor executor;

	Connector(String ticket, RequestExecutor executor) {
		this.ticket = ticket;
		this.executor = executor;
	}

	/**
	 * Parameter names and values in turn; a null value is not sent.
	 */
	static Map<String, String> params(Object... namesAndValues) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put((String) namesAndValues[i], Objects.toString(namesAndValues[i + 1], null));
		}
		return params;
	}

	/**
	 * The connector's ticket goes with every request that names none of its own.
	 */
	Response send(int server, String method, String path, Map<String, String> params, byte[] body) throws IOException {
		params.putIfAbsent("ticket", ticket);
		return executor.send(server, method, path, params, body);
	}

	void sendToAll(String method, String path, Map<String, String> params, byte[] body) throws IOException {
		for (int i = 0; i < executor.servers().size(); i++) {
			send(i, method, path, params, body);
		}
	}

	Response sendToAny(String method, String path, Map<String, String> params) throws IOException {
		for (int i = 0; i < executor.servers().size(); i++) {
			try {
				return send(i, method, path, params, null);
			} catch (NetException e) {
				// this server does not answer: ask the next one
			}
		}
		throw new ClusterUnavailableException("No server of the cluster answers: " + executor.servers());
	}

	/**
	 * Each server's status in one cluster element.
	 */
	public String status() throws IOException {
		StringBuilder sb = new StringBuilder("<cluster>");
		for (int i = 0; i < executor.servers().size(); i++) {
			sb.append(send(i, "GET", "/status", params(), null).text());
		}
		return sb.append("</cluster>").toString();
	}

	public void importProducts(File file, String id) throws IOException {
		importFile(file, id, "products");
	}

	public void importPanels(File file, String id) throws IOException {
		importFile(file, id, "panels");
	}

	public void importConfiguration(File file, String id) throws IOException {
		importFile(file, id, "configuration");
	}

	public void importSynonyms(File file, String id) throws IOException {
		importFile(file, id, "synonyms");
	}

	public void importAds(File file, String id) throws IOException {
		importFile(file, id, "ads");
	}

	void importFile(File file, String id, String catalog) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			importHelper(id, in, catalog, null);
		}
	}

	/**
	 * A null timestamp lets the servers take the time they receive the import.
	 */
	void importHelper(String ticket, InputStream xml, String catalog, Long timestamp) throws IOException {
		sendToAll("POST", "/import", params("catalog", catalog, "ticket", ticket, "ts", timestamp), xml.readAllBytes());
	}

	public void exportProducts(File file) throws IOException {
		exportFile(file, "products");
	}

	public void exportPanels(File file) throws IOException {
		exportFile(file, "panels");
	}

	public void exportConfiguration(File file) throws IOException {
		exportFile(file, "configuration");
	}

	public void exportSynonyms(File file) throws IOException {
		exportFile(file, "synonyms");
	}

	public void exportAds(File file) throws IOException {
		exportFile(file, "ads");
	}

	void exportFile(File file, String catalog) throws IOException {
		byte[] content = sendToAny("GET", "/export", params("catalog", catalog)).bytes();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
	}

	public String latestNotifications() throws IOException {
		return sendToAny("GET", "/notifications", params()).text();
	}

	public List<String> serverLogNames() throws IOException {
		return sendToAny("GET", "/lognames", params()).text().lines().collect(Collectors.toList());
	}

	public String serverLog(int serverIndex, String name) throws IOException {
		return send(serverIndex, "GET", "/log", params("name", name), null).text();
	}

	/**
	 * customerKey and market are optional: null ones are not sent.
	 */
	public Session session(String sessionKey, String customerKey, String market) {
		return new Session(this, params("session_key", sessionKey, "customer_key", customerKey, "market", market));
	}
}
