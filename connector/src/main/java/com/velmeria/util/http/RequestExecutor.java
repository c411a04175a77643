package com.velmeria.util.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Sends HTTP requests to the servers of one cluster, each addressed by its index in the list.
 */
public class RequestExecutor {
	private final List<URL> servers;

	public RequestExecutor(List<URL> servers) throws ClientCreationException {
		for (URL server : servers) {
			if (!server.getProtocol().equals("http") && !server.getProtocol().equals("https")) {
				throw new ClientCreationException("Unsupported protocol: " + server);
			}
		}
		this.servers = List.copyOf(servers);
	}

	public List<URL> servers() {
		return servers;
	}

	/**
	 * Parameters with a null value are left out. A non-null body is sent as the request's content.
	 * Throws IndexOutOfBoundsException for a server index outside the cluster.
	 */
	public Response send(int server, String method, String path, Map<String, String> params, byte[] body) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
						.append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
			}
		}
		URL url = new URL(servers.get(server), path + query);
		int status;
		String message;
		byte[] answer;
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			status = conn.getResponseCode();
			message = conn.getResponseMessage();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			answer = in == null ? new byte[0] : in.readAllBytes();
		} catch (IOException e) {
			throw new NetException(servers.get(server) + " does not answer: " + e.getMessage(), e);
		} finally {
			conn.disconnect();
		}
		return Response.check(status, message, answer);
	}
}
