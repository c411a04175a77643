package com.velmeria.esales.connector;

import java.io.IOException;

/**
 * The cluster definition could not be had from a server: it holds none or cannot be asked.
 */
public class FetchClusterException extends IOException {
	public FetchClusterException(String message, Throwable cause) {
		super(message, cause);
	}
}
