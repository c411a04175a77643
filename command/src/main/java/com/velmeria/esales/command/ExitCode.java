/*
 * Process status codes that AbstractPrompt.exit passes to System.exit; finished is 0 and each
 * failure kind has its own nonzero value.
 */
package com.velmeria.esales.command;

public enum ExitCode {
	finished(0),
	missingArgument(1),
	invalidArgument(2),
	clusterNotAvailable(3),
	unknownCommand(4),
	unknownArgument(5),
	unparsableResponse(6),
	internalError(7),
	invalidControllerConfiguration(8),
	networkError(9),
	serverError(10),
	badRequest(11),
	clusterBusy(12),
	;
	
	private final int status;
	private ExitCode(int status) {
		this.status = status;
	}
	
	public int status() {
		return status;
	}
}
