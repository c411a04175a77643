package com.velmeria.util.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A server's successful answer. Error statuses never become a Response: check turns them into
 * the exception that fits them.
 */
public class Response {
	/**
	 * The cluster is busy (503) and did not take the request; it may be sent again later.
	 */
	public static class BusyClusterIOException extends IOException {
		public BusyClusterIOException(String message) {
			super(message);
		}
	}

	private final byte[] body;

	Response(byte[] body) {
		this.body = body;
	}

	static Response check(int status, String statusMessage, byte[] body) throws IOException {
		String text = body.length == 0 ? null : new String(body, StandardCharsets.UTF_8);
		if (status == 503) {
			throw new BusyClusterIOException(text != null ? text : status + " " + statusMessage);
		} else if (status >= 500) {
			throw new BadServerException(status, statusMessage, text);
		} else if (status >= 400) {
			throw new BadRequestException(status, statusMessage, text);
		}
		return new Response(body);
	}

	public byte[] bytes() {
		return body;
	}

	public String text() {
		return new String(body, StandardCharsets.UTF_8);
	}
}
