package com.velmeria.util.http;

/**
 * The server refused the request with a 4xx status.
 */
public class BadRequestException extends RequestFailedException {
	public BadRequestException(int status, String statusMessage, String bodyMessage) {
		super(status, statusMessage, bodyMessage);
	}
}
