/*
 * Sends one visitor's panel requests through sendToAny. Each request merges the path, the panel
 * arguments, the session's own parameters and an optional timestamp.
 */
package com.velmeria.esales.connector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * A visitor's session on the cluster; its panel requests carry its key and optional values.
 */
public class Session {
	private final Connector connector;
	private final Map<String, String> params;
	private Long timestamp;

	Session(Connector connector, Map<String, String> params) {
		this.connector = connector;
		this.params = params;
	}

	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Panel panel(String path) {
		return new Panel(this, path);
	}

	InputStream retrieve(String path, ArgMap args) throws IOException {
		// Later putAll calls win. A session key overrides a same-named argument, and a null ts or
		// market is put but then left out of the query.
		Map<String, String> request = Connector.params("path", path);
		request.putAll(args);
		request.putAll(params);
		request.putAll(Connector.params("ts", timestamp));
		return new ByteArrayInputStream(connector.sendToAny("GET", "/panel", request).bytes());
	}
}
