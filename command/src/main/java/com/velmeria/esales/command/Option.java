/*
 * Describes a command-line option by its name, help text, an optional value placeholder and a
 * multi marker. The factory methods fix the allowed combinations: choice and multiChoice default
 * the placeholder to "<value>", and flag stores none.
 */
package com.velmeria.esales.command;

public class Option {
	private final String name;
	private final String description;
	private final boolean multi;
	/**
	 * Placeholder text for the option's value. Null means the option takes no value, which is
	 * exactly what isFlag tests.
	 */
	private final String argument;
	
	private Option(String name, String description, String argument, boolean multi) {
		this.name = name;
		this.description = description;
		this.argument = argument;
		this.multi = multi;
	}

	public String name() {
		return name;
	}

	public String description() {
		return description;
	}

	public static Option choice(String name, String description) {
		// Same as choice(name, description, "<value>"); for example choice("-host", d) gets the
		// placeholder <value>.
		return choice(name, description, "<value>");
	}
	
	public static Option choice(String name, String description, String argument) {
		return new Option(name, description, argument, false);
	}
	
	public static Option multiChoice(String name, String description) {
		return multiChoice(name, description, "<value>");
	}
	public static Option multiChoice(String name, String description, String argument) {
		return new Option(name, description, argument, true);
	}
	
	/**
	 * A flag gets a null placeholder, which is what makes isFlag true. Flags are never multi.
	 */
	public static Option flag(String name, String description) {
		return new Option(name, description, null, false);
	}
	
	public boolean isFlag() {
		return argument == null;
	}
	
	public boolean isMulti() {
		return multi;
	}
	
	public String argument() {
		return argument;
	}
}
