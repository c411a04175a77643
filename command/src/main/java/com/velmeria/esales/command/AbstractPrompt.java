/*
 * Parses a command line into a named command plus its arguments, runs that command and maps its
 * failures to process exit codes, while also serving as the PrintStream that commands print to.
 * Subclasses supply the command list and the program banner. run takes the command from the first
 * word, sorts the remaining words into options and positional parameters, checks the mandatory
 * parameters, then calls Command.execute with this prompt. Every error path writes to the separate
 * error stream and ends the JVM through exit, so code after an exit call only runs on success
 * paths.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.ClusterUnavailableException;
import com.velmeria.util.http.BadRequestException;
import com.velmeria.util.http.BadServerException;
import com.velmeria.util.http.NetException;
import com.velmeria.util.http.RequestFailedException;
import com.velmeria.util.http.Response;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public abstract class AbstractPrompt extends PrintStream implements Runnable {
	
	/**
	 * Shown in usage lines as the jar to launch with java -jar.
	 */
	private final String jarName; 
	/**
	 * Must equal a manifest's Implementation-Title for version() to report that manifest's
	 * version.
	 */
	private final String versionTitle;
	private final OutputStream err;
	private final String[] args;
	protected AbstractPrompt(String jarName, String versionTitle, OutputStream out, OutputStream err, String[] args) {
		super(out);
		this.jarName = jarName;
		this.err = err;
		this.args = args;
		this.versionTitle = versionTitle;
	}
	
	protected abstract void printProgramInfo();
	protected abstract List<Command> allCommands();

	/**
	 * Scans every META-INF/MANIFEST.MF visible to the class loader and returns "Version X. " from
	 * the first one whose title matches versionTitle. A read failure or no match yields an empty
	 * string, so the result can always be prefixed to other text.
	 */
	public String version() {
		try {
			Enumeration<URL> manifests = getClass().getClassLoader().getResources("META-INF/MANIFEST.MF");
			while(manifests.hasMoreElements()) {
				URL manifestUrl = manifests.nextElement();
				Manifest mf;
				try (InputStream in = manifestUrl.openStream()) {
					mf = new Manifest(in);
				}
				// get the version from the manifest
				Attributes attributes = mf.getMainAttributes();
				String version = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
				String title = attributes.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
				if(title != null && title.equals(versionTitle)) {
					return "Version "+version+". ";
				}
			}
		} catch (IOException ioe) {
		}
		return "";
	}

	public void help() {
		printProgramInfo();
		println();
		println("Usage");
		println("  java -jar "+jarName+" <command> <args> ...");
		// The 6/23 pair indents continuation lines by six spaces while measuring the first line as
		// if it started at column 23.
		printf("  java -jar "+jarName+" %1$s%n", wrap(new Help().usage(), 6, 23));
		println();
		println("Available commands");
		// Each command prints one line with its name in a 20-wide field and its description
		// wrapped at column 23.
		for(Command cmd : allCommands()) {
			cmd.printDescription(this);
		}
		println();
		println(wrap("Use java -jar "+jarName+" help <command> for detailed information on a command.", 0));
		
	}

	/**
	 * Throws IllegalArgumentException for an unknown name before printing anything, which Help
	 * catches to report unknownCommand.
	 */
	public void help(String command) {
		Command cmd = findCommand(command);
		if(cmd == null) {
			throw new IllegalArgumentException(command);
		}
		printProgramInfo();
		println();
		println("Command description");
		cmd.printDescription(this);
		println();
		println("Usage");
		printf("  java -jar "+jarName+" %1$s%n", wrap(cmd.usage(), 6, 23));
		println();
		cmd.printOptions(this);
		cmd.printParameters(this);
	}


	@Override public void run() {
		// exit ends the JVM, so the args[0] read below never sees an empty array.
		if(args.length == 0) {
			help();
			exit(ExitCode.missingArgument, "Missing command argument");
		}

		String commandName = args[0];
		Command cmd = findCommand(commandName);
		if(cmd == null) {
			help();
			exit(ExitCode.unknownCommand, "Unknown command: "+commandName);
		}

		// Keys are either option names as typed (e.g. "-p") or parameter names; a repeated key
		// gathers its values in one Argument.
		Map<String, Argument> arguments = new HashMap<String, Argument>();
		int nbrOfParams = 0;
		for(int i=1; i < args.length; i++) {
			String arg = args[i];
			if(cmd.option(arg) != null) { // if the argument is an option argument
				Option option = cmd.option(arg);
				if(option == null) {
					exit(ExitCode.unknownArgument, "Unknown option: "+arg);				
				}

				// A repeated flag just replaces its entry, since only its presence matters.
				if(option.isFlag()) {
					arguments.put(arg, new Argument(null));
				} else {
					// A value option consumes the next word as its value; when it is the last word
					// it gets an empty string.
					String val = i < (args.length - 1) ? args[++i] : "";
					if(arguments.containsKey(arg)) {
						arguments.get(arg).add(val);
					} else {
						arguments.put(arg, new Argument(val));
					}
				}
			} else { // if the argument is a parameter argument
				// The counter advances for every positional word, and Command.parameter maps
				// indexes beyond a multi parameter back onto that parameter.
				Parameter param = cmd.parameter(nbrOfParams++);
				if(param == null) {
					exit(ExitCode.unknownArgument, "Unknown option or parameter: "+arg);
				}
				if(arguments.containsKey(param.name())) {
					arguments.get(param.name()).add(arg);
				} else {
					arguments.put(param.name(), new Argument(arg));
				}
			}
		}

		// Runs only after every word is sorted, so a mandatory parameter counts wherever it
		// appears in the line.
		for(String name : cmd.mandatoryParameters()) {
			if(!arguments.containsKey(name)) {
				help(cmd.name());
				exit(ExitCode.missingArgument, "Missing argument: "+name);
			}
		}
		
		try {
			cmd.execute(arguments, this);
		} catch(FileNotFoundException e) {
			exit(ExitCode.invalidArgument, e.getMessage());
		} catch(BadRequestException e) {
			exit(ExitCode.badRequest, selectErrorMessage(e));
		} catch(BadServerException e) {
			exit(ExitCode.serverError, selectErrorMessage(e));	
		} catch(NetException e) {
			exit(ExitCode.networkError, e.getMessage());	
		} catch (ClusterUnavailableException e) {
			exit(ExitCode.clusterNotAvailable, e.getMessage());
		} catch (Response.BusyClusterIOException e) {
			exit(ExitCode.clusterBusy, e.getMessage());
		} catch (IOException e) {
			exit(ExitCode.internalError, e.getMessage());
		}
	}

	/**
	 * Prefers the message taken from the response body and falls back to the exception message,
	 * e.g. "Request failed: " followed by the status text when the body carried none.
	 */
	private static String selectErrorMessage(RequestFailedException e) {
		String bodyMessage = e.bodyMessage();
		String statusCodeAndMessage = e.getMessage();
		return "Request failed: " + (bodyMessage != null ? bodyMessage : statusCodeAndMessage);
	}
	

	private Command findCommand(String name) {
		for(Command cmd : allCommands()) {
			if(cmd.name().equals(name)) {
				return cmd;
			}
		}
		return null;
	}

	public void exit(ExitCode code, String... errorMsgs) {
		// write the error messages to the error stream, then terminate
		PrintStream ps = new PrintStream(err, true);
		for(String msg : errorMsgs) {
			ps.println(msg);
		}
		System.exit(code.status());
	}

	/**
	 * Returns a CharSequence containing the specified number of spaces.
	 *
	 * @param length the number of spaces desired.
	 * @return a CharSequence containing length spaces.
	 */
	private CharSequence spaces(int length) {
		StringBuilder sb = new StringBuilder();
		for(int i=0; i < length; i++) {
			sb.append(' ');
		}
		return sb;
	}

	/**
	 * Pads the text with offset - indent spaces so the first line is measured as if it began at
	 * column offset, then trims that padding. For example, indent 6 and offset 23 add 17 spaces,
	 * which leaves the first line about 17 characters shorter than the later ones.
	 */
	public String wrap(String s, int indent, int offset) {
		return wrap(spaces(offset-indent)+s, indent).trim();
	}

	/**
	 * Breaks s into lines of at most 79 - indent characters and starts each new line with the line
	 * separator plus indent spaces. Text already shorter than that limit comes back unchanged.
	 */
	public String wrap(String s, int indent) {
		final int width = 79;
		if(s.length() < width - indent) {
			return s;
		}
		String newLine = System.getProperty("line.separator")+spaces(indent);
		StringBuilder sb = new StringBuilder(s);
		int start = 0;
		while(start + width - indent < sb.length()) {
			int pos = start + width - indent;
			// Walks back from the limit to the nearest whitespace so that words stay whole.
			while(pos > start && !Character.isWhitespace(sb.charAt(pos))) {
				--pos;
			}
			// No whitespace was found in the segment, so the word is longer than a line and is
			// split hard at the limit by inserting the break.
			if(pos == start) {
				pos = start + width - indent;
				sb.insert(pos, newLine);		
				start = pos + newLine.length();
			} else {
				// The whitespace character itself is replaced by the break, leaving no trailing
				// space; start then lands on the last character of the inserted break.
				sb.replace(pos, pos + 1, newLine);
				start = pos + newLine.length() - 1;
			}
		}
		return sb.toString();
	}
}
