/*
 * Fetches a panel's content as XML and copies it to the prompt. execute first builds a session key
 * and the panel arguments from the command line. It then opens a session through the connector,
 * looks the panel up by path and streams its content in 4096-byte chunks.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.ArgMap;
import com.velmeria.esales.connector.Connector;
import com.velmeria.esales.connector.Session;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;

class Panel extends ConnectorCommand<Connector> {
	Panel(boolean cloud) {
		super("panel",
				"Prints the content of a panel.",
				cloud);
		add(Parameter.mandatory("path", "path to panel"));
		add(Parameter.multi("arg", "panel arguments on the form x=y"));
		
		add(Option.choice("-session", "session key (default is a new UUID)"));
		
		add(Option.choice("-action", "action number (default is 1)"));
	}

	@Override
	public void execute(Map<String, Argument> args, AbstractPrompt prompt, Connector conn)	throws IOException {
		String sessionKey = sessionKey(args);
		ArgMap panelArgs = panelArgs(args, prompt);
		
		Session s = conn.session(sessionKey, null, null);
		
		com.velmeria.esales.connector.Panel p = s.panel(args.get("path").value());
		// Copies raw bytes without decoding them, so the output keeps the XML's own encoding. The
		// stream is closed even if a write fails.
		try (InputStream is = p.retrieveContentAsXml(panelArgs)) {
			byte[] chunk = new byte[4096];
			int end = is.read(chunk);
			while (end != -1) {
				prompt.write(chunk, 0, end);
				end = is.read(chunk);
			}
		}
	}

	private String sessionKey(Map<String, Argument> args) {
		return args.containsKey("-session") ? args.get("-session").value() : UUID.randomUUID().toString();
	}

	private ArgMap panelArgs(Map<String, Argument> args, AbstractPrompt prompt) {
		ArgMap panelArgs = new ArgMap();
		if (args.containsKey("arg")) {
			for (String arg : args.get("arg").values()) {
				// Splits at the first '=' only, so "a=b=c" gives name "a" and value "b=c", and
				// "=x" gives an empty name.
				int ix = arg.indexOf("=");
				if (ix == -1) {
					prompt.help("panel");
					prompt.exit(ExitCode.invalidArgument, "Invalid argument arg: argument must be on the form x=y");
				}
				
				String name = arg.substring(0, ix);
				String value = arg.substring(ix+1);
				
				panelArgs.put(name, value);
			}
			
		}
		
		// The -action value is passed to the panel as the action_number argument. When -action is
		// absent, nothing is added.
		if (args.containsKey("-action")) {
			panelArgs.put("action_number", args.get("-action").value());
		}
		return panelArgs;
	}
}
