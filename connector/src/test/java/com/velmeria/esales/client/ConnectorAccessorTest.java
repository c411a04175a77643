package com.velmeria.esales.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velmeria.esales.connector.ArgMap;
import com.velmeria.esales.connector.ConnectorAccessor;
import com.velmeria.esales.connector.OnPremConnector;
import com.velmeria.esales.connector.Order;
import com.velmeria.esales.connector.Session;
import com.velmeria.esales.order.LineSpec;
import com.velmeria.stubs.StandInServer;
import com.velmeria.util.http.RequestExecutor;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ConnectorAccessor's calls, from outside the connector's package, against two stand-in servers.
 */
class ConnectorAccessorTest {
	private static StandInServer first;
	private static StandInServer second;
	private static OnPremConnector connector;

	@BeforeAll
	static void defineCluster() throws Exception {
		// Port 0 lets the system pick a free port, and port() reads back the one that was bound.
		first = new StandInServer(0);
		second = new StandInServer(0);
		RequestExecutor executor = new RequestExecutor(List.of(new URL("http://localhost:" + first.port()), new URL("http://localhost:" + second.port())));
		// The ticket T1 and timestamp 1000 given here are what defineClusterOnTheExecutorsServers
		// later finds in the status and in the log.
		connector = ConnectorAccessor.defineCluster("T1", executor, 1000L);
	}

	@AfterAll
	static void stop() {
		first.stop();
		second.stop();
	}

	@Test
	void defineClusterOnTheExecutorsServers() throws Exception {
		String hosts = "hosts=\"localhost:" + first.port() + ";localhost:" + second.port() + "\"";
		// split yields 3 pieces only when the fragment occurs exactly twice with text after the
		// second, so the status must carry this ticket and host list twice.
		assertEquals(3, connector.status().split("ticket=\"T1\" " + hosts).length);
		// The log is named after the request path without its slash, and each entry begins with
		// the timestamp sent as ts.
		assertTrue(connector.serverLog(1, "cluster").startsWith("1000 POST /cluster?ts=1000&ticket=T1"));
	}

	@Test
	void importHelperWithTicketAndTimestamp(@TempDir Path dir) throws Exception {
		ConnectorAccessor.importHelper(connector, new ByteArrayInputStream("<products/>".getBytes(StandardCharsets.UTF_8)), "products", "T2", 2000L);
		Path out = dir.resolve("out.xml");
		connector.exportProducts(out.toFile());
		// The exported file must hold exactly the bytes that were imported.
		assertEquals("<products/>", Files.readString(out));
		assertEquals(3, connector.status().split("<catalog name=\"products\" ticket=\"T2\" ts=\"2000\"").length);
	}

	@Test
	void defragmentWithTimestamp() throws Exception {
		ConnectorAccessor.defragment(connector, 3000L);
		assertEquals(3, connector.status().split("<defragmented ts=\"3000\"/>").length);
	}

	@Test
	void sessionTimestampGoesWithItsPanels() throws Exception {
		Session session = connector.session("S1", null, null);
		ConnectorAccessor.setSessionTimestamp(session, 4000L);
		String panel = new String(session.panel("/start").retrieveContentAsXml(new ArgMap()).readAllBytes(), StandardCharsets.UTF_8);
		// The panel carries T1, the ticket from defineCluster, even though the session was created
		// with nulls, and an empty ArgMap adds no argument elements.
		assertEquals("<panel path=\"/start\" session_key=\"S1\" ticket=\"T1\" ts=\"4000\"></panel>", panel);
	}

	@Test
	void notificationReachesTheCluster() throws Exception {
		ConnectorAccessor.notifyWithPropertiesForTests(connector, "n1", "purchase", "e1", "c1", "o1", null, "5000");
		// contains rather than equals because the list may hold other notifications; the expected
		// element has no attribute for the null argument.
		assertTrue(connector.latestNotifications().contains(
				"<notification notification_id=\"n1\" type=\"purchase\" element_id=\"e1\" cart_id=\"c1\" order_no=\"o1\" ts=\"5000\" ticket=\"T1\"/>"));
	}

	@Test
	void orderLinesFromTheSerializedOrder() {
		Order order = new Order().addLine("shirt, blue", 2, 19.5).addLine("sock", 10, 2.0);
		assertEquals(List.of(new LineSpec("shirt, blue", 2, 19.5), new LineSpec("sock", 10, 2.0)), ConnectorAccessor.getOrderLines(order));
	}
}
