package com.velmeria.esales.connector;

import java.io.IOException;

/**
 * Passes on the notifications that a shop's pages send (a click, a cart change, a purchase).
 */
public class JavaScriptNotifier {
	private JavaScriptNotifier() {}

	/**
	 * Every server of the cluster receives the notification; null values are not sent.
	 */
	public static void notifyWithProperties(Connector connector, String id, String type, String elementId, String cartId,
			String orderNo, String outputForDebug, String customerKey, String market, String timestamp) throws IOException {
		connector.sendToAll("POST", "/notify", Connector.params("notification_id", id, "type", type, "element_id", elementId,
				"cart_id", cartId, "order_no", orderNo, "debug", outputForDebug, "customer_key", customerKey, "market", market,
				"ts", timestamp), null);
	}
}
