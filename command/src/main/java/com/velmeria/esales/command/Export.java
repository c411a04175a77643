/*
 * The export command bound to the on-prem connector, with only the shared options.
 */
package com.velmeria.esales.command;

import com.velmeria.esales.connector.OnPremConnector;

class Export extends ExportConnectorCommand<OnPremConnector> {
	Export() {
		super(false);
	}
}
