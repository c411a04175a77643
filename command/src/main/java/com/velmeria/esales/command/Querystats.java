/*
 * On-premise command that fetches query statistics for one server of the cluster, chosen by index,
 * and either prints them or writes them to a file. The index comes from -host or its older alias
 * -qp, and the two cannot be combined. When neither is given, the index defaults to 0.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.OnPremConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class Querystats extends ConnectorCommand<OnPremConnector> {
	Querystats() {
		super("querystats",
				"Fetches query statistics from one of the eSales Server in a cluster.",
				false);
		add(Option.choice("-host", "index of the eSales Server in the cluster (default is 0)"));
		add(Option.choice("-qp", "deprecated: replaced by -host"));
		add(Parameter.optional("file", "output file"));
	}
	
	@Override
	public void execute(Map<String, Argument> args, AbstractPrompt prompt, OnPremConnector conn)
			throws IOException {
		if (args.containsKey("-host") && args.containsKey("-qp")) {
			prompt.help("querystats");
			String errorMsg = "Invalid arguements: You cannot use the -qp option and the -host option together. "
					+ "Please remove the -qp option and try again.";
			prompt.exit(ExitCode.invalidArgument, errorMsg);
		}
		
		int host = 0;
		if (args.containsKey("-host")) {
			host = getHost(args, prompt, "host");
		} else if (args.containsKey("-qp")) {
			// For backwards compatibility
			host = getHost(args, prompt, "qp"); 
		}
		
		String stats = null;
		// An index the connector rejects arrives as IndexOutOfBoundsException and is reported as
		// an invalid argument, using the exception's message.
		try {
			stats = conn.queryStatistics(host);
		} catch (IndexOutOfBoundsException e) {
			prompt.exit(ExitCode.invalidArgument, e.getMessage());
		}
		if (args.containsKey("file")) {
			File file = new File(args.get("file").value());
			// Written as UTF-8 whatever the platform default is. FileOutputStream is opened
			// without append, so an existing file is overwritten.
			try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
				w.write(stats);
				w.flush();
			}
		} else {
			prompt.println(stats);
		}
	}

	/**
	 * argument is the option name without its dash, so "host" reads -host. A value such as "two"
	 * fails to parse, shows the help text and exits with invalidArgument.
	 */
	private int getHost(Map<String, Argument> args, AbstractPrompt prompt, String argument) {
		try {
			return Integer.parseInt(args.get("-" + argument).value());
		} catch (NumberFormatException e) {
			prompt.help("querystats");
			String errorMsg = "Invalid argument " + argument + ": ";
			errorMsg += "Couldn't parse " + args.get("-" + argument).value() + " as an integer.";
			prompt.exit(ExitCode.invalidArgument, errorMsg);
		}
		return 0;
	}
}
