/*
 * Describes a positional command parameter with help text and renders it in usage syntax. The
 * three factories fix the combinations, and the multi factory always makes the parameter optional.
 */
package com.velmeria.esales.command;

public class Parameter {
	private final String name;
	private final String description;
	private final boolean optional;
	private final boolean multi;
	
	public static Parameter optional(String name, String description) {
		return new Parameter(name, description, true, false);
	}
	
	public static Parameter mandatory(String name, String description) {
		return new Parameter(name, description, false, false);
	}
	/**
	 * Created optional as well as multi, so toString renders it as [<name> ...].
	 */
	public static Parameter multi(String name, String description) {
		return new Parameter(name, description, true, true);
	}
	
	private Parameter(String name, String description, boolean optional, boolean multi) {
		this.name = name;
		this.description = description;
		this.optional = optional;
		this.multi = multi;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (optional && multi) {
			sb.append("[<").append(name).append("> ...]");
		} else if (optional) {
			sb.append("[<").append(name).append(">]");
		} else if (multi) {
			sb.append("<").append(name).append("> ...");
		} else {
			sb.append("<").append(name).append(">");
		}	
		return sb.toString();
	}

	public String name() {
		return name;
	}

	public String description() {
		return description;
	}

	public boolean isOptional() {
		return optional;
	}

	public boolean isMulti() {
		return multi;
	}
}
