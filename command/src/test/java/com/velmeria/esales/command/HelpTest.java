/*
 * Checks the help text of both command sets: how many commands each one lists and how one
 * command's options are shown. It also checks the exits for a missing command or an unknown one.
 */
package com.velmeria.esales.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class HelpTest {
	/**
	 * Keeps only the text between "Available commands" and "Use java -jar". It then counts lines
	 * made of two spaces, a lowercase-or-underscore name, spaces and a non-space. A heading, or a
	 * name with no description after it, is not counted.
	 */
	private static long commandLines(String help) {
		String list = help.substring(help.indexOf("Available commands"), help.indexOf("Use java -jar"));
		return Arrays.stream(list.split("\n")).filter(Pattern.compile("^  [a-z_]+ +\\S").asPredicate()).count();
	}

	@Test
	void helpListsEachCommandSetAndOneCommandsOptions() throws Exception {
		String onPrem = Cli.run(false, "help");
		assertTrue(onPrem.contains("for on-premise services.") && onPrem.contains("java -jar command.jar help [<command>]"));
		// The on-premise set lists 12 commands and the cloud set 8.
		assertEquals(12, commandLines(onPrem));
		assertTrue(onPrem.contains("  define_cluster       Defines a cluster."));
		assertEquals(8, commandLines(Cli.run(true, "help")));

		String importHelp = Cli.run(false, "help", "import");
		assertTrue(importHelp.contains("import [-id <value>] [-p] [-z] [-c] [-s] [-a] <url>"));
		assertTrue(importHelp.contains("  -z                   imports panels"));
		assertTrue(Cli.run(true, "help", "import").contains("  -am                  imports active markets"));
	}

	@Test
	void noCommandOrAnUnknownOneExits() throws Exception {
		assertEquals(new Cli.Exit(1, "Missing command argument"), Cli.child(false));
		assertEquals(new Cli.Exit(4, "Unknown command: nosuch"), Cli.child(false, "nosuch"));
		// Asking help for a command outside the cloud set exits the same way as running it.
		assertEquals(new Cli.Exit(4, "Unknown command: defrag"), Cli.child(true, "help", "defrag"));
	}
}
