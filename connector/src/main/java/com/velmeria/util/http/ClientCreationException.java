package com.velmeria.util.http;

import java.io.IOException;

/**
 * No HTTP client can be made for a server address, for example one that is not http or https.
 */
public class ClientCreationException extends IOException {
	public ClientCreationException(String message) {
		super(message);
	}
}
