/*
 * Forwards calls from other packages to Session, Connector, OnPremConnector and JavaScriptNotifier
 * through public static methods, mostly passing a caller-supplied timestamp along; the class keeps
 * no state.
 */
package com.velmeria.esales.connector;

import com.velmeria.esales.order.LineSpec;
import com.velmeria.esales.order.OrderSpec;
import com.velmeria.util.http.RequestExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Helper for classes in other packages that must access a Connector.
 */
public class ConnectorAccessor {
	/**
	 * Private so the class cannot be instantiated; only its static methods are used.
	 */
	private ConnectorAccessor() {}

   public static void setSessionTimestamp(Session session, long timestampForUnitTest) {
	   session.setTimestamp(timestampForUnitTest);
   }
   
   public static void importHelper(Connector connector, InputStream xml, String catalog, String ticket, Long timestampForUnitTest) throws IOException {
	   // The ticket moves ahead of the stream here, matching the helper's parameter order.
	   connector.importHelper(ticket, xml, catalog, timestampForUnitTest);
   }

    public static void defragment(OnPremConnector connector, Long timestampForUnitTest) throws IOException {
        connector.defragmentHelper(timestampForUnitTest);
    }

    public static OnPremConnector defineCluster(String ticket, RequestExecutor executor, Long timestampForUnitTest) throws IOException {
        // The cluster is defined first; if this throws, no connector is constructed.
        OnPremConnector.defineClusterHelper(ticket, executor, timestampForUnitTest);
        return new OnPremConnector(ticket, executor);
    }

    public static void notifyWithPropertiesForTests(Connector connector, String id, String type, String elementId, String cartId, String orderNo, String outputForDebug, String timestampForUnitTest) throws IOException {
        // The two parameters after outputForDebug are always passed as null.
        JavaScriptNotifier.notifyWithProperties(connector, id, type, elementId, cartId, orderNo, outputForDebug, null, null, timestampForUnitTest);
    }

    public static List<LineSpec> getOrderLines(Order order) {
        // The lines come from serializing the order and parsing that text back into an OrderSpec.
        return OrderSpec.parse(order.serialize()).lines();
    }
}
