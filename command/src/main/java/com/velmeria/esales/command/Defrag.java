/*
 * On-prem command that defragments the servers of the cluster named by url, taking no arguments
 * beyond it.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.OnPremConnector;

import java.io.IOException;
import java.util.Map;

class Defrag extends ConnectorCommand<OnPremConnector> {
	Defrag() {
		super("defrag", "Defragments all eSales servers in a cluster.", false);
	}

	@Override
	public void execute(Map<String, Argument> args, AbstractPrompt prompt, OnPremConnector conn) throws IOException {
		conn.defragment();
	}

}
