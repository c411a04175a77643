/*
 * The import command bound to the on-prem connector, with only the shared options.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.OnPremConnector;

class Import extends ImportConnectorCommand<OnPremConnector> {
	
	Import() {
		super(false);
	}
}
