/*
 * Fetches a named log from one server, chosen by index, and either prints it to the prompt or
 * writes it as UTF-8 to outputfile. Parameters are read by position: url, then server_index, then
 * name, then the optional file.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.Connector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Log extends ConnectorCommand<Connector> {

	Log(boolean cloud) {
		super("log", "Retrieves a log from an eSales server.", cloud);
		add(Parameter.mandatory("server_index", "The server index, a number in the range [0, number of servers - 1]"));
		add(Parameter.mandatory("name", "The name of the log. Available logs are can be retrieved from the log_names command."));
		add(Parameter.optional("outputfile", "If this parameter is set the log will be written to a file instead the prompt."));
	}

	@Override
	public void execute(Map<String, Argument> args, AbstractPrompt prompt, Connector conn) throws IOException {
		try {
			// A non-integer index throws here, before any request is made, and is reported with
			// the command's help and invalidArgument.
			int serverIndex = Integer.parseInt(args.get("server_index").value());
			String logName = args.get("name").value();
			String logContent = conn.serverLog(serverIndex, logName);
			if(args.containsKey("outputfile")) {
				// The file is created or overwritten, and try-with-resources closes it even if the
				// write fails.
				try(FileOutputStream fos= new FileOutputStream(new File(args.get("outputfile").value()))) {
					fos.write(logContent.getBytes(StandardCharsets.UTF_8));
				}
			} else {
				prompt.println(logContent);
			}
		} catch (NumberFormatException e) {
			prompt.help("log");
			String errorMsg = "Malformed argument server_index: " + args.get("server_index").value() + " not an integer.";
			prompt.exit(ExitCode.invalidArgument, errorMsg);
		}

	}
}
