/*
 * Base for commands that talk to a cluster. It declares the mandatory url parameter first, so url
 * is always the first positional word, then builds a cloud or on-prem connector from it and hands
 * that connector to the subclass's execute. Connector creation failures end the process with
 * invalidArgument, so the subclass only runs with a connector in hand.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.CloudConnector;
import com.velmeria.esales.connector.Connector;
import com.velmeria.esales.connector.FetchClusterException;
import com.velmeria.esales.connector.OnPremConnector;
import com.velmeria.util.http.ClientCreationException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

abstract class ConnectorCommand<C extends Connector> extends Command {
	private final boolean cloud;
	protected ConnectorCommand(String name, String description, boolean cloud) {
		super(name, description);
		this.cloud = cloud;
		add(Parameter.mandatory("url", "URL to eSales cluster"));
	}

	@Override public final void execute(Map<String, Argument> args, AbstractPrompt prompt) throws IOException {
		C conn = null;
		try {
			conn = cloud ? (C) CloudConnector.getOrCreate(args.get("url").value()) :
					(C) OnPremConnector.getOrCreate(args.get("url").value());
		} catch (MalformedURLException e) {
			prompt.exit(ExitCode.invalidArgument, "Malformed URL: "+e.getMessage());
		} catch (ClientCreationException | FetchClusterException e) {
			prompt.exit(ExitCode.invalidArgument, "Unable to create client: "+e.getMessage());
		}
		execute(args, prompt, conn);
	}

	public abstract void execute(Map<String, Argument> args, AbstractPrompt prompt, C conn) throws IOException;
}
