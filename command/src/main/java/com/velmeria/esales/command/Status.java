/*
 * Prints the status the connector returns, first passing it through an XML formatter. Text the
 * formatter rejects is printed as received, and no arguments are read.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.Connector;
import com.velmeria.util.xml.XmlFilterWriter;

import java.io.IOException;
import java.util.Map;

import javax.xml.transform.TransformerException;

class Status extends ConnectorCommand<Connector> {
	Status(boolean cloud) {
		super("status",
				"Shows general status of the cluster.",
				cloud);
	}

	@Override
	public void execute(Map<String, Argument> args, AbstractPrompt prompt, Connector conn) throws IOException {
		String status = conn.status();
		try {
			status = XmlFilterWriter.formatted(status);
		} catch (TransformerException e) {
			// If transformation fails: display non-transformed status file instead
		}
		prompt.println(status);
	}
}
