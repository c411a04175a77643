package com.velmeria.util.http;

import java.io.IOException;

/**
 * A server answered a request with an error status. getMessage() holds the status code and
 * message, bodyMessage() the text of the server's answer, or null when it sent none.
 */
public abstract class RequestFailedException extends IOException {
	private final String bodyMessage;

	protected RequestFailedException(int status, String statusMessage, String bodyMessage) {
		super(status + " " + statusMessage);
		this.bodyMessage = bodyMessage;
	}

	public String bodyMessage() {
		return bodyMessage;
	}
}
