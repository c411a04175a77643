/*
 * Import command shared by the cloud and on-prem connectors. After the url it reads an input file,
 * an optional -id request identifier and exactly one flag choosing what to import, then calls the
 * matching connector import method with the file and id. Subclasses add modes through
 * getConnectorSpecificMode and handleConnectorSpecificMode, which are consulted after the shared
 * ones.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.Connector;

import java.io.File;
import java.io.IOException;
import java.util.Map;

abstract class ImportConnectorCommand<C extends Connector> extends ConnectorCommand<C> {
	
	protected ImportConnectorCommand(boolean cloud) {
		super("import", "Imports products, categories, panels, configuration, synonyms or ads to a cluster.", cloud);
		add(Parameter.mandatory("file", "input file"));
		add(Option.choice("-id", "unique identifier for the request"));
		add(Option.flag("-p", "imports products and categories"));
		add(Option.flag("-z", "imports panels"));
		add(Option.flag("-c", "imports configuration"));
		add(Option.flag("-s", "imports synonyms"));
		add(Option.flag("-a", "imports ads"));
	}

	@Override
	public final void execute(Map<String, Argument> args, AbstractPrompt prompt, C conn) throws IOException {
		File file = new File(args.get("file").value());
		// -id is a value option; when it is absent, every connector call receives null as the id.
		String id = args.containsKey("-id") ? args.get("-id").value() : null;
		// Each flag sets the mode only if none is set yet and otherwise turns it into "error"; for
		// example, -c with -a gives "c" and then "error".
		String mode = ""; // use this for encoding which type of import to do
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
			prompt.help("import");
			prompt.exit(ExitCode.invalidArgument, "Invalid arguments: You may only specify one type of import.");
		} else if (!handleConnectorAgnosticMode(conn, file, id, mode) &&
				   !handleConnectorSpecificMode(mode, file, id, conn)) {
			prompt.help("import");
			prompt.exit(ExitCode.missingArgument, "Missing argument: You need to specify what type of import to do.");
		}
	}

	private boolean handleConnectorAgnosticMode(C conn, File file, String id, String mode) throws IOException {
		switch (mode) {
			case "c":
				conn.importConfiguration(file, id);
				return true;
			case "p":
				conn.importProducts(file, id);
				return true;
			case "z":
				conn.importPanels(file, id);
				return true;
			case "s":
				conn.importSynonyms(file, id);
				return true;
			case "a":
				conn.importAds(file, id);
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

	protected boolean handleConnectorSpecificMode(String mode, File file, String id, C conn) throws IOException {
		return false;
	}

}
