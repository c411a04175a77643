/*
 * Entry point of the command-line tool. main chooses cloud or on-premise mode and then runs a
 * Prompt whose command set and banner depend on that mode. The mode comes from the cloud attribute
 * of the first classpath manifest that has one, and a cloud system property overrides it.
 * allCommands returns an unmodifiable view of one of two fixed command arrays, so the base prompt
 * sees only that mode's commands.
 */
package com.velmeria.esales.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class Prompt extends AbstractPrompt {
	private final boolean cloud;
	
	public static void main(String[] args) {
		boolean cloud = readCloudFromManifest();
		// A set property wins over the manifest. Boolean.parseBoolean treats anything other than a
		// case-insensitive "true" as false.
		String cloudInSystemProperty = System.getProperty("cloud");
		if (cloudInSystemProperty != null) {
			cloud = Boolean.parseBoolean(cloudInSystemProperty);
		}
		
		// try-with-resources closes the prompt whether run returns normally or throws.
		try (Prompt p = new Prompt(System.out, System.err, cloud, args)) {
			p.run();
		}
	}
	
	private static boolean readCloudFromManifest() {
		try {
			// Scans manifests in class-loader order, and the first one with a cloud attribute
			// decides. If no manifest has the attribute, or the lookup itself fails, the result is
			// on-premise.
			Enumeration<URL> resEnum = Prompt.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
			while (resEnum.hasMoreElements()) {
				URL url = resEnum.nextElement();
				try (InputStream is = url.openStream()) {
					if (is != null) {
						Manifest manifest = new Manifest(is);
						Attributes mainAttributes = manifest.getMainAttributes();
						String cloud = mainAttributes.getValue("cloud");
						if (cloud != null) {
							return Boolean.parseBoolean(cloud);
						}
					}
				} catch (Exception e) {
					// Unreadable manifests on the classpath are skipped
				}
			}
			return false;
		} catch (IOException e1) {
			return false;
		}
		
	}
	
	private final Command[] onPremCommands = {
			new Defrag(),
			new Export(),
			new Help(),
			new Import(),
			new Notifications(false),
			new Panel(false),
			new Querystats(),
			new Status(false),
			new Synchronize(),
			new DefineCluster(), 
			new Log(false),
			new LogNames(false)
		};
	
	private final Command[] cloudCommands = {
			new ExportCloud(),
			new Help(),
			new ImportCloud(),
			new Notifications(true),
			new Panel(true),
			new Status(true),
			new Log(true),
			new LogNames(true)
	};

	public Prompt(OutputStream out, OutputStream err, boolean cloud, String... args) {
		super("command.jar", "esales_command", out, err, args);
		this.cloud = cloud;

	}

	@Override
	protected List<Command> allCommands() {
		Command[] commands = cloud ? cloudCommands : onPremCommands;
		return Collections.unmodifiableList(Arrays.asList(commands));
	}

	@Override
	public void printProgramInfo() {
		println("Example Software eSales Command Prompt Utility for " + (cloud ? "cloud" : "on-premise") +" services.");
		println(version() + "Copyright \u00a9 2011-2015 Example Software.");
	}
}
