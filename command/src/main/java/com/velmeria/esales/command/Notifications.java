/*
 * Fetches the latest notifications from the connector as one string and prints it unchanged. The
 * command declares no parameters, so the argument map is not read.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.Connector;

import java.io.IOException;
import java.util.Map;

class Notifications extends ConnectorCommand<Connector> {
	Notifications(boolean cloud) {
		super("notifications",
				"Displays the cluster's 100 last received notifications.",
				cloud);
	}

	@Override
	public void execute(Map<String, Argument> args, AbstractPrompt prompt, Connector conn) throws IOException {
		String latestNotifications = conn.latestNotifications();
		prompt.println(latestNotifications);
	}
}
