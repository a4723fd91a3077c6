package com.cynedor.console;

/**
 * Stops the server (database server, console listener and modules) when the JVM exits.
 */
class ShutdownHook extends Thread {
	final AppBootstrap server;

	ShutdownHook(AppBootstrap server) {
		this.server = server;
	}

	@Override
	public void run() {
		server.shutdown();
	}
}
