/*
 * Registers a cluster from a host:port list through OnPremConnector. Unlike the connector commands
 * it takes no url, and a malformed entry ends the process with invalidArgument.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.OnPremConnector;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

public class DefineCluster extends Command {

	DefineCluster() {
		super("define_cluster", "Defines a cluster.");
		add(Parameter.mandatory("cluster", "The cluster string formatted as <host1>:<port1>;<host2>:<port2>;..."));
	}

	@Override public void execute(Map<String, Argument> args, AbstractPrompt prompt) throws IOException {
		String cluster = args.get("cluster").value();
		try {
			OnPremConnector.defineCluster(cluster);
		} catch (MalformedURLException e) {
			prompt.exit(ExitCode.invalidArgument, "Malformed URL: "+e.getMessage());
		}
	}
}
