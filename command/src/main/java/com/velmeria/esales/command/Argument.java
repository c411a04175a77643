/*
 * Holds the values that one command-line key received, in order: the first is set at construction
 * and repeats are appended by AbstractPrompt.run.
 */
package com.velmeria.esales.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Argument {
	private final List<String> values = new ArrayList<String>();

	public Argument(String value) {
		values.add(value);
	}

	public String value() {
		return values.get(0);
	}

	public List<String> values() {
		return Collections.unmodifiableList(values);
	}

	public boolean hasMultipleValues() {
		return values.size() > 1;
	}

	public void add(String value) {
		values.add(value);
	}
}
