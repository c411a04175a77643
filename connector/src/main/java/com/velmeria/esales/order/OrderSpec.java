package com.velmeria.esales.order;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An order read back from its serialized form: one line a row, each "product,quantity,price" with
 * the product URL-encoded.
 */
public class OrderSpec {
	private final List<LineSpec> lines;

	private OrderSpec(List<LineSpec> lines) {
		this.lines = lines;
	}

	/**
	 * Throws IllegalArgumentException for a row that is not "product,quantity,price".
	 */
	public static OrderSpec parse(String serialized) {
		List<LineSpec> lines = new ArrayList<LineSpec>();
		for (String row : serialized.split("\n")) {
			if (row.isEmpty()) {
				continue;
			}
			String[] fields = row.split(",");
			if (fields.length != 3) {
				throw new IllegalArgumentException("Malformed order line: " + row);
			}
			lines.add(new LineSpec(URLDecoder.decode(fields[0], StandardCharsets.UTF_8),
					Integer.parseInt(fields[1]), Double.parseDouble(fields[2])));
		}
		return new OrderSpec(lines);
	}

	public List<LineSpec> lines() {
		return lines;
	}
}
