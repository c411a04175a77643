/*
 * Collects order lines and writes them one per row as "product,quantity,price", which
 * OrderSpec.parse reads back.
 */
package com.velmeria.esales.connector;

import com.velmeria.esales.order.LineSpec;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An order of product lines, serialized in the form OrderSpec.parse reads.
 */
public class Order {
	private final List<LineSpec> lines = new ArrayList<LineSpec>();

	public Order addLine(String product, int quantity, double price) {
		lines.add(new LineSpec(product, quantity, price));
		return this;
	}

	String serialize() {
		StringBuilder sb = new StringBuilder();
		for (LineSpec line : lines) {
			// URL-encoding the product turns a comma into %2C, so "a,b" stays one field. The price
			// uses Double's text, for example 9.5 as "9.5".
			sb.append(URLEncoder.encode(line.product(), StandardCharsets.UTF_8)).append(',')
					.append(line.quantity()).append(',').append(line.price()).append('\n');
		}
		return sb.toString();
	}
}
