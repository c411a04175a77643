package com.velmeria.esales.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the tool as Prompt.main does: in this JVM, or in a child JVM on this classpath for paths
 * that end in System.exit.
 */
class Cli {
	record Exit(int code, String err) {}

	static String run(boolean cloud, String... args) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (Prompt p = new Prompt(out, new ByteArrayOutputStream(), cloud, args)) {
			p.run();
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	static Exit child(boolean cloud, String... args) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dcloud=" + cloud, "-cp", System.getProperty("java.class.path"), Prompt.class.getName()));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		return new Exit(p.waitFor(), err);
	}
}
