package com.velmeria.esales.connector;

import java.io.IOException;

/**
 * No server of the cluster answered a request that any one of them could serve.
 */
public class ClusterUnavailableException extends IOException {
	public ClusterUnavailableException(String message) {
		super(message);
	}
}
