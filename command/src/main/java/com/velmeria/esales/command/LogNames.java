/*
 * Prints every log name the connector returns, one per line. The command declares no parameters or
 * options, so the argument map is not read.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.Connector;

import java.io.IOException;
import java.util.Map;

class LogNames extends ConnectorCommand<Connector> {
	LogNames(boolean cloud) {
		super("log_names", 
				"Retrieves the available log names.",
				cloud);
	}
	
	@Override
	public void execute(Map<String, Argument> args, AbstractPrompt prompt, Connector conn)
			throws IOException {
		for (String logName : conn.serverLogNames()) {
			prompt.println(logName);
		}
	}
}
