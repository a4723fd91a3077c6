package com.cynedor.ui2;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;
import java.util.jar.JarFile;

import com.cynedor.util.LogConfig;

/**
 * Runs the modules of the server: the jars of the module folder whose main class is a
 * Runnable, each on a thread of its own, until the server stops. A main class with a
 * constructor that takes the server's SettingsSource is given the server, through which
 * it reaches the served collections.
 */
public class ModuleLoader {

	private final Vector<Thread> threads = new Vector<Thread>();
	private final Vector<URLClassLoader> loaders = new Vector<URLClassLoader>();

	/**
	 * Starts the modules of the folder.
	 * @param folder the module folder; nothing runs when it is blank or missing
	 * @param server the server that runs the modules
	 */
	public void start(String folder, SettingsSource server) {
		if (folder == null || folder.trim().length() == 0)
			return;
		File[] jars = new File(folder).listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null)
			return;
		for (File jar : jars) {
			try (JarFile file = new JarFile(jar)) {
				if (file.getManifest() == null)
					continue;
				String main = file.getManifest().getMainAttributes().getValue("Main-Class");
				if (main == null)
					continue;
				URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() },
						ModuleLoader.class.getClassLoader());
				loaders.addElement(loader);
				Class<?> type = loader.loadClass(main);
				Object module;
				try {
					module = type.getConstructor(SettingsSource.class).newInstance(server);
				} catch (NoSuchMethodException e) {
					module = type.getDeclaredConstructor().newInstance();
				}
				if (module instanceof Runnable) {
					Thread thread = new Thread((Runnable) module, main);
					thread.setDaemon(true);
					threads.addElement(thread);
					thread.start();
				}
			} catch (Exception e) {
				LogConfig.debugLogger.debug(e, e);
			}
		}
	}

	/** Stops the modules. */
	public void stop() {
		for (Thread thread : threads)
			thread.interrupt();
		threads.clear();
		for (URLClassLoader loader : loaders) {
			try {
				loader.close();
			} catch (Exception e) {
				LogConfig.debugLogger.debug(e, e);
			}
		}
		loaders.clear();
	}
}
