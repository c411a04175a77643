/*
 * Connects to a cloud cluster through one endpoint and adds the active-markets catalog to the
 * shared import and export. Its ticket is null, so the ticket that send adds is dropped from the
 * query unless an import names its own.
 */
package com.velmeria.esales.connector;

import com.velmeria.util.http.ClientCreationException;
import com.velmeria.util.http.RequestExecutor;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connector to a cloud cluster, reached through its one endpoint.
 */
public class CloudConnector extends Connector {
	private static final Map<String, CloudConnector> connectors = new HashMap<String, CloudConnector>();

	private CloudConnector(RequestExecutor executor) {
		super(null, executor);
	}

	/**
	 * synchronized guards the HashMap. A bad URL or protocol throws before anything is cached, so
	 * a later call tries again.
	 */
	public static synchronized CloudConnector getOrCreate(String url) throws MalformedURLException, ClientCreationException {
		CloudConnector conn = connectors.get(url);
		if (conn == null) {
			conn = new CloudConnector(new RequestExecutor(List.of(new URL(url))));
			connectors.put(url, conn);
		}
		return conn;
	}

	public void importActiveMarkets(File file, String id) throws IOException {
		importFile(file, id, "activemarkets");
	}

	public void exportActiveMarkets(File file) throws IOException {
		exportFile(file, "activemarkets");
	}
}
