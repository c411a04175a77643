/*
 * Cloud export command that adds -am for active markets to the shared export options and fits it
 * into the base class's one-mode rule through the two mode hooks.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.CloudConnector;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ExportCloud extends ExportConnectorCommand<CloudConnector> {
	protected ExportCloud() {
		super(true);
		add(Option.flag("-am", "exports active markets"));
	}

	@Override
	protected String getConnectorSpecificMode(Map<String, Argument> args) {
		return args.containsKey("-am") ? "am" : null;
	}

	/**
	 * Returns false for every other mode so that the base class can report a missing export type.
	 */
	@Override
	protected boolean handleConnectorSpecificMode(String mode, File file, CloudConnector conn) throws IOException {
		if("am".equals(mode)) {
			conn.exportActiveMarkets(file);
			return true;
		}
		return false;
	}
}
