/*
 * Cloud import command that adds -am for active markets and passes the optional request id through
 * to the connector like the shared modes do.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.CloudConnector;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class ImportCloud extends ImportConnectorCommand<CloudConnector> {

	protected ImportCloud() {
		super(true);
		add(Option.flag("-am", "imports active markets"));
	}

	@Override
	protected String getConnectorSpecificMode(Map<String, Argument> args) {
		return args.containsKey("-am") ? "am" : null;
	}

	/**
	 * Returns false for every other mode so that the base class can report a missing import type.
	 */
	@Override
	protected boolean handleConnectorSpecificMode(String mode, File file, String id, CloudConnector conn) throws IOException {
		if ("am".equals(mode)) {
			conn.importActiveMarkets(file, id);
			return true;
		}
		return false;
	}
}
