/*
 * Base for each named command. It records positional parameters and options, renders its help text
 * and usage line through an AbstractPrompt, and resolves parsed words for AbstractPrompt.run.
 * Parameters are matched by position, so the order of the add calls is the order in which they are
 * read from the command line. Options are looked up by name in a map and kept in insertion order
 * in a list for display.
 */
package com.velmeria.esales.command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Command {
	private final String name;
	private final String description;
	private final Map<String, Option> options = new HashMap<String, Option>();
	private final List<Option> optionList = new ArrayList<Option>();
	private final List<Parameter> params = new ArrayList<Parameter>();

	public Command(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public final void add(Parameter param) {
		params.add(param);
	}

	public final void add(Option option) {
		options.put(option.name(), option);
		optionList.add(option);
	}

	public final String name() {
		return name;
	}

	public abstract void execute(Map<String, Argument> args, AbstractPrompt prompt) throws IOException;

	public final void printDescription(AbstractPrompt prompt) {
		// Two spaces plus a 20-wide name field plus one separator make 23 columns, so wrapped
		// description lines are indented 23 to stay aligned.
		prompt.printf("  %1$-20s %2$s%n", name, prompt.wrap(description, 23));
	}

	public final void printOptions(AbstractPrompt prompt) {
		if(!options.isEmpty()) {
			prompt.println("Options");
			for (Option option : optionList) {
				String wrappedDesc = prompt.wrap(option.description(), 23);
				if (option.isFlag()) {
					prompt.printf("  %1$-20s %2$s%n", option.name(), wrappedDesc);
				} else {
					String syntax = option.name() + " " + option.argument();
					// Syntax wider than the 20-column field gets a line of its own, and the
					// description starts on the next line at column 23.
					if (syntax.length() > 20) {
						prompt.printf("  %1$-20s", syntax);
						prompt.println();
						prompt.printf("                       %1$s%n", wrappedDesc);
					} else {
						prompt.printf("  %1$-20s %2$s%n", syntax, wrappedDesc);
					}
				}
			}
			prompt.println();
		}
	}

	public final void printParameters(AbstractPrompt prompt) {
		if(!params.isEmpty()) {
			prompt.println("Parameters");
			for(Parameter param : params) {
				String wrappedDesc = prompt.wrap(param.description(), 23);
				prompt.printf("  %1$-20s %2$s%n", param.toString(), wrappedDesc);
			}
			prompt.println();
		}
	}

	public final Option option(String name) {
		return options.get(name);
	}

	/**
	 * Returns the parameter for the x-th positional word; once a multi parameter appears before
	 * index x, it absorbs all later words. With [url, file (multi)], x = 3 returns file; with no
	 * multi parameter, any x past the end returns null.
	 */
	public final Parameter parameter(int x) {
		for(int i=0; i < x; i++) {
			if(i >= params.size()) {
				return null;
			}
			if(params.get(i).isMulti()) {
				return params.get(i);
			}
		}
		if(x >= params.size()) {
			return null;
		} else {
			return params.get(x);
		}
	}

	public final String usage() {
		StringBuilder sb = new StringBuilder();
		sb.append(name);
		for(Option o : optionList) {
			sb.append(" [");
			if (o.isFlag()) {
				sb.append(o.name());
			} else {
				String arg = o.argument();
				sb.append(o.name()).append(" ").append(arg);
			}
			if(o.isMulti()) {
				sb.append(" ... ");
				if(o.isFlag()) {
					sb.append(o.name());
				} else {
					String arg = o.argument();
					sb.append(o.name()).append(" ").append(arg);
				}
			}
			sb.append("]");
		}
		for(Parameter p : params) {
			sb.append(' ').append(p.toString());
		}
		return sb.toString();
	}

	/**
	 * Names of the non-optional parameters, which run checks against the parsed keys after
	 * parsing.
	 */
	public final Iterable<String> mandatoryParameters() {
		List<String> m = new ArrayList<String>();
		for(Parameter p : params) {
			if(!p.isOptional()) {
				m.add(p.name());
			}
		}
		return m;
	}
}
