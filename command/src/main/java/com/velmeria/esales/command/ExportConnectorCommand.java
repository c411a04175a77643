/*
 * Export command shared by the cloud and on-prem connectors. After the url it reads an output file
 * and exactly one flag choosing what to export, then calls the matching connector export method.
 * Subclasses add their own modes by overriding getConnectorSpecificMode and
 * handleConnectorSpecificMode, which are consulted after the shared modes.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.Connector;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ExportConnectorCommand<C extends Connector> extends ConnectorCommand<C> {

	protected ExportConnectorCommand(boolean cloud) {
		super("export", "Exports products, categories, panels, configuration, synonyms or ads from an eSales server in a cluster.", cloud);
		add(Parameter.mandatory("file", "output file"));
		add(Option.flag("-p", "exports products and categories"));
		add(Option.flag("-z", "exports panels"));
		add(Option.flag("-c", "exports configuration"));
		add(Option.flag("-s", "exports synonyms"));
		add(Option.flag("-a", "exports ads"));
	}

	@Override public void execute(Map<String, Argument> args, AbstractPrompt prompt, C conn) throws IOException {
		File file = new File(args.get("file").value());
		// Each flag sets the mode only if none is set yet and otherwise turns it into "error". For
		// example, -p with -s gives "p" and then "error", while no flag at all leaves "".
		String mode = ""; // use this for encoding which type of export to do
		if(args.containsKey("-c")) {
			mode = "c";
		}
		if(args.containsKey("-p")) {
			mode = mode.equals("") ? "p" : "error";
		}
		if(args.containsKey("-z")) {
			mode = mode.equals("") ? "z" : "error";
		}
		if(args.containsKey("-s")) {
			mode = mode.equals("") ? "s" : "error";
		}
		if(args.containsKey("-a")) {
			mode = mode.equals("") ? "a" : "error";
		}
		final String specificMode = getConnectorSpecificMode(args);
		if (specificMode != null) {
			mode = mode.equals("") ? specificMode : "error";
		}
		if(mode.equals("error")) {
			prompt.help("export");
			prompt.exit(ExitCode.invalidArgument, "Invalid arguments: You may only specify one type of export.");
		} else if (!handleConnectorAgnosticMode(conn, file, mode) && ! handleConnectorSpecificMode(mode, file, conn)) {
			prompt.help("export");
			prompt.exit(ExitCode.missingArgument, "Missing argument: You need to specify what type of export to do.");
		}
	}

	private boolean handleConnectorAgnosticMode(C conn, File file, String mode) throws IOException {
		switch (mode) {
			case "c":
				conn.exportConfiguration(file);
				return true;
			case "p":
				conn.exportProducts(file);
				return true;
			case "z":
				conn.exportPanels(file);
				return true;
			case "s":
				conn.exportSynonyms(file);
				return true;
			case "a":
				conn.exportAds(file);
				return true;
			default:
				break;
		}
		return false;
	}

	/**
	 * The default adds no extra mode, so only the five shared flags count.
	 */
	protected String getConnectorSpecificMode(Map<String, Argument> args) {
		return null;
	}

	protected boolean handleConnectorSpecificMode(String mode, File file, C conn) throws IOException {
		return false;
	}
}
