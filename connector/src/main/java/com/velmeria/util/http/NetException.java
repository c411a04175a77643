package com.velmeria.util.http;

import java.io.IOException;

/**
 * A server gave no answer at all: it could not be reached or the connection broke.
 */
public class NetException extends IOException {
	public NetException(String message, Throwable cause) {
		super(message, cause);
	}
}
