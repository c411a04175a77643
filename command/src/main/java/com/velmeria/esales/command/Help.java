/*
 * Shows the general help, or one command's help when the optional command parameter is given. An
 * unknown name prints the general help and exits with unknownCommand.
 */
package com.velmeria.esales.command;

import java.util.Map;

public class Help extends Command {
	
	public Help() {
		super("help", "Shows help.");
		add(Parameter.optional("command", "If specified, show help for the command, otherwise list all commands."));		
	}
	
	@Override public void execute(Map<String, Argument> args, AbstractPrompt prompt) {
		Argument commandName = args.get("command");
		if(commandName == null) {
			prompt.help();
		} else {
			try {
				prompt.help(commandName.value());
			} catch (IllegalArgumentException e) {
				prompt.help();
				prompt.exit(ExitCode.unknownCommand, "Unknown command: "+commandName.value());
			}
		}
	}
}
