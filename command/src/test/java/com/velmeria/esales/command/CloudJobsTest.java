package com.velmeria.esales.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velmeria.stubs.StandInServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CloudJobsTest {
	@Test
	void cloudSetWithActiveMarkets(@TempDir Path dir) throws Exception {
		StandInServer endpoint = new StandInServer(0);
		// The URL uses the port that port() reports, not the 0 given to the constructor.
		String url = "http://localhost:" + endpoint.port();
		try {
			Path in = Files.writeString(dir.resolve("markets.xml"), "<markets><market id=\"se\"/></markets>");
			Path out = dir.resolve("out.xml");
			Cli.run(true, "import", url, in.toString(), "-am", "-id", "m1");
			Cli.run(true, "export", url, out.toString(), "-am");
			assertEquals(Files.readString(in), Files.readString(out));
			assertTrue(Cli.run(true, "status", url).contains("<catalog name=\"activemarkets\" ticket=\"m1\""));
			assertTrue(Cli.run(true, "log", url, "0", "export").contains("GET /export?catalog=activemarkets"));
			// defrag and define_cluster are on-premise commands, so in cloud mode they must exit
			// with code 4. That exit is only seen in a child JVM.
			assertEquals(new Cli.Exit(4, "Unknown command: defrag"), Cli.child(true, "defrag", url));
			assertEquals(new Cli.Exit(4, "Unknown command: define_cluster"), Cli.child(true, "define_cluster", "localhost:1"));
		} finally {
			endpoint.stop();
		}
	}
}
