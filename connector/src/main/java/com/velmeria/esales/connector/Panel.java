package com.velmeria.esales.connector;

import java.io.IOException;
import java.io.InputStream;

/**
 * One panel of a session, named by its path.
 */
public class Panel {
	private final Session session;
	private final String path;

	Panel(Session session, String path) {
		this.session = session;
		this.path = path;
	}

	public InputStream retrieveContentAsXml(ArgMap args) throws IOException {
		return session.retrieve(path, args);
	}
}
