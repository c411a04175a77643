package com.velmeria.esales.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velmeria.esales.connector.ConnectorAccessor;
import com.velmeria.esales.connector.OnPremConnector;
import com.velmeria.stubs.StandInServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each on-premise job against a cluster of two stand-in servers.
 */
class OnPremJobsTest {
	private static StandInServer first;
	private static StandInServer second;
	private static String url;
	/**
	 * A fresh directory for each test.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void defineCluster() throws Exception {
		first = new StandInServer(0);
		second = new StandInServer(0);
		url = "http://localhost:" + first.port();
		// define_cluster posts "localhost:a;localhost:b" with a new random ticket to both servers.
		// Later on-premise connectors on either URL read that definition back.
		Cli.run(false, "define_cluster", "localhost:" + first.port() + ";localhost:" + second.port());
	}

	@AfterAll
	static void stop() {
		first.stop();
		second.stop();
	}

	@Test
	void statusShowsEveryServerOfTheDefinedCluster() {
		String status = Cli.run(false, "status", url);
		String hosts = "hosts=\"localhost:" + first.port() + ";localhost:" + second.port() + "\"";
		assertTrue(status.startsWith("<cluster>\n  <server port=\"" + first.port() + "\""), status);
		// A limit of -1 keeps trailing empty pieces, so length - 1 counts the hosts attribute
		// exactly. That gives two, one per server's status.
		assertEquals(2, status.split(hosts, -1).length - 1, status);
	}

	@Test
	void importThenExportEachType() throws Exception {
		// Import goes through url to every host, and export reads through the second server's URL.
		// Equal text shows that the import reached the second server too.
		for (String type : new String[] {"-p", "-z", "-c", "-s", "-a"}) {
			Path in = Files.writeString(dir.resolve("in" + type), "<data type=\"" + type + "\"/>");
			Path out = dir.resolve("out" + type);
			Cli.run(false, "import", url, in.toString(), type, "-id", "ticket" + type);
			Cli.run(false, "export", "http://localhost:" + second.port(), out.toString(), type);
			assertEquals(Files.readString(in), Files.readString(out));
		}
		// The -id value travels as the ticket parameter, taking the place of the cluster ticket
		// that send would otherwise add.
		assertTrue(Cli.run(false, "status", url).contains("ticket=\"ticket-p\""));
	}

	@Test
	void defragReachesEveryServer() {
		Cli.run(false, "defrag", url);
		// Two occurrences split into three pieces: one defragment mark per server, because
		// defragment goes to every host.
		assertEquals(3, Cli.run(false, "status", url).split("<defragmented ts=").length);
	}

	@Test
	void synchronizeIgnoresOrResolvesInconsistencies() throws Exception {
		Path reference = Files.writeString(dir.resolve("reference"), "<synonyms/>");
		Path other = Files.writeString(dir.resolve("other"), "<other/>");
		Path out = dir.resolve("out");
		Cli.run(false, "import", url, reference.toString(), "-s");
		String secondUrl = "http://localhost:" + second.port();
		// A cloud connector on the second URL has that single server and no ticket. This import
		// changes only the second server, leaving it inconsistent with the first.
		Cli.run(true, "import", secondUrl, other.toString(), "-s");

		// With -ignore, the second server keeps "<other/>" even though one inconsistency is
		// reported.
		Cli.run(false, "synchronize", url, "-ignore");
		assertTrue(Cli.run(false, "status", url).contains("ignore=\"true\" inconsistencies=\"1\""));
		// Exporting through a cloud connector reads the second server alone. An on-premise export
		// could be answered by the first server instead.
		Cli.run(true, "export", secondUrl, out.toString(), "-s");
		assertEquals("<other/>", Files.readString(out));

		// Without -ignore, the second server ends up with the reference content.
		Cli.run(false, "synchronize", url);
		assertTrue(Cli.run(false, "status", url).contains("ignore=\"false\" inconsistencies=\"1\""));
		Cli.run(true, "export", secondUrl, out.toString(), "-s");
		assertEquals("<synonyms/>", Files.readString(out));
	}

	@Test
	void querystatsOfOneServerPrintedOrWritten() throws Exception {
		// The -host value is an index into the cluster's host list, so 1 is the second server.
		assertTrue(Cli.run(false, "querystats", url, "-host", "1").startsWith("<querystats port=\"" + second.port() + "\">"));
		Path file = dir.resolve("stats.xml");
		Cli.run(false, "querystats", url, "-qp", "0", file.toString());
		// matches must cover the whole file, and without (?s) the dot crosses no line break, so
		// the statistics must sit on one line.
		assertTrue(Files.readString(file).matches("<querystats port=\"" + first.port() + "\">.*<request path=\"/cluster\" count=\"\\d+\"/>.*"));
	}

	@Test
	void notificationsShowWhatTheClusterReceived() throws Exception {
		// The three null values are left out of the query that every server receives.
		ConnectorAccessor.notifyWithPropertiesForTests(OnPremConnector.getOrCreate(url), "n1", "click", "e1", null, null, null, "42");
		assertTrue(Cli.run(false, "notifications", url).contains("<notification notification_id=\"n1\" type=\"click\" element_id=\"e1\""));
	}

	@Test
	void panelWithArgumentsSessionAndAction() {
		// "q=a=b" keeps "a=b" as its value, so only the first '=' separates name from value. The
		// expected order puts action_number after the given arguments.
		String panel = Cli.run(false, "panel", url, "/start", "color=red", "q=a=b", "-session", "K1", "-action", "3");
		assertTrue(panel.startsWith("<panel path=\"/start\" session_key=\"K1\""), panel);
		assertTrue(panel.contains("<argument name=\"color\" value=\"red\"/><argument name=\"q\" value=\"a=b\"/><argument name=\"action_number\" value=\"3\"/>"), panel);
	}

	@Test
	void logPrintedOrWrittenAndLogNames() throws Exception {
		Cli.run(false, "defrag", url);
		// The defrag just before makes sure server 1 has a /defragment entry. (?s) lets the
		// pattern run past the first line.
		assertTrue(Cli.run(false, "log", url, "1", "defragment").matches("(?s)\\d+ POST /defragment\\?ticket=.*"));
		Path file = dir.resolve("log.txt");
		Cli.run(false, "log", url, "0", "cluster", file.toString());
		assertTrue(Files.readString(file).contains(" POST /cluster?ticket="));
		assertTrue(Cli.run(false, "log_names", url).lines().toList().containsAll(java.util.List.of("cluster", "defragment", "log")));
	}

	@Test
	void argumentRulesExit() throws Exception {
		assertEquals(new Cli.Exit(2, "Invalid arguments: You may only specify one type of import."),
				Cli.child(false, "import", url, "pom.xml", "-p", "-c"));
		assertEquals(new Cli.Exit(1, "Missing argument: You need to specify what type of export to do."),
				Cli.child(false, "export", url, "out.xml"));
		assertEquals(2, Cli.child(false, "querystats", url, "-host", "0", "-qp", "1").code());
		// Index 2 is past the two hosts, and the index exception's text is printed as is.
		assertEquals(new Cli.Exit(2, "Index: 2 Size: 2"), Cli.child(false, "querystats", url, "-host", "2"));
		assertEquals(new Cli.Exit(2, "Invalid argument host: Couldn't parse one as an integer."), Cli.child(false, "querystats", url, "-host", "one"));
		assertEquals(new Cli.Exit(2, "Invalid argument arg: argument must be on the form x=y"), Cli.child(false, "panel", url, "/start", "color"));
		assertEquals(new Cli.Exit(2, "Malformed argument server_index: x not an integer."), Cli.child(false, "log", url, "x", "status"));
	}
}
