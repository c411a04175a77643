package com.velmeria.util.http;

/**
 * The server failed with a 5xx status other than busy.
 */
public class BadServerException extends RequestFailedException {
	public BadServerException(int status, String statusMessage, String bodyMessage) {
		super(status, statusMessage, bodyMessage);
	}
}
