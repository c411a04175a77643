/*
 * On-premise command that asks the connector to synchronize the cluster's servers in a single
 * call.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.OnPremConnector;

import java.io.IOException;
import java.util.Map;

class Synchronize extends ConnectorCommand<OnPremConnector> {

	Synchronize() {
		super("synchronize",
				"Synchronizes all eSales servers in a cluster.",
				false);
		add(Option.flag("-ignore", "ignores inconsistencies rather than resolving them"));
	}

	@Override
	public void execute(Map<String, Argument> args, AbstractPrompt prompt, OnPremConnector conn) throws IOException {
		// -ignore is a flag, so its mere presence in the map passes true, and its absence passes
		// false.
		boolean ignore = args.containsKey("-ignore");
		conn.synchronize(ignore);
	}
}
